package com.lanladex.common.exception;

/**
* A thumbnail cannot be constructed from an image in this format.
*/
public class CannotShrinkFormatException extends CannotReadImageException {
    /**
     * Thrown when thumbnailing is unsupported for this image format.
     */
    public CannotShrinkFormatException() {
    }

    public CannotShrinkFormatException(Throwable cause) {
        super(cause);
    }

}
