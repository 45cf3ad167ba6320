/*
 * Checked exception that can wrap another WrappedException as its cause.
 */
package com.lanladex.obfuscated;

public class WrappedException extends Exception {

    public WrappedException() {
        super();
    }

    public WrappedException(WrappedException e) {
        super(e);
    }
}
