/*
 * Checked exception with an optional message and no extra state.
 */
package com.lanladex.common.exception;

public class PatienceOverException extends Exception {

    public PatienceOverException(String what) {
        super(what);
    }

    public PatienceOverException() {
        super();
    }

}
