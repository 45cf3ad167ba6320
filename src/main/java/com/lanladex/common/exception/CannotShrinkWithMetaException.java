package com.lanladex.common.exception;

/**
* The file we tried to shrink has meta data. We cannot shrink
* with that present
*/
public class CannotShrinkWithMetaException extends CannotReadImageException {
    /**
     * Thrown when metadata in the file prevents shrinking it.
     */
    public CannotShrinkWithMetaException() {
    }

    public CannotShrinkWithMetaException(Throwable cause) {
        super(cause);
    }

}
