/*
 * Checked base exception for image-reading failures, optionally wrapping the underlying cause.
 */
package com.lanladex.common.exception;

public class CannotReadImageException extends Exception {
    public CannotReadImageException() {
    }

    public CannotReadImageException(Throwable cause) {
        super(cause);
    }

}
