/*
 * Checked exception with no message or cause; callers can tell it apart only by its type.
 */
package com.lanladex.cmd.exceptions;

public class MetadataNotSetException extends Exception {
    public MetadataNotSetException() {
        super();
    }
}
