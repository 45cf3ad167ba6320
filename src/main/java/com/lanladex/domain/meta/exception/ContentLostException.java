/*
 * A checked exception that adds nothing to Exception, so callers can catch this case by its type
 * alone.
 */
package com.lanladex.domain.meta.exception;

public class ContentLostException extends Exception {

}
