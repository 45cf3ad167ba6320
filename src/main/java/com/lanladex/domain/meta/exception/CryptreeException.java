/*
 * A checked exception built either from a message or from a wrapped cause, with no state of its
 * own.
 */
package com.lanladex.domain.meta.exception;

public class CryptreeException extends Exception {

    public CryptreeException(String message)
    {
        super(message);
    }

    public CryptreeException(Exception rootCause)
    {
        super(rootCause);
    }
}
