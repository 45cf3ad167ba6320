/*
 * Checked exception that either wraps another exception as its cause or carries only a message.
 */
package com.lanladex.obfuscated;

public class ProcessingException extends Exception {
    public ProcessingException(Exception ex) {
        super(ex);
    }

    public ProcessingException(String msg) {
        super(msg);
    }
}
