/*
 * An unchecked exception with no added state, so no throws clause is needed where it is raised.
 */
package com.lanladex.domain.meta.exception;

public class PublicKeyNotFoundRuntimeException extends RuntimeException
{
}
