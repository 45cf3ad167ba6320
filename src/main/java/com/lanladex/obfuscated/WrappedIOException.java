/*
 * IOException that carries another IOException as its cause, with no message of its own.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public class WrappedIOException extends IOException {

    public WrappedIOException(IOException cause) {
        super();
        initCause(cause);
    }

    public WrappedIOException() {
    }
}
