/*
 * Base for input streams that wrap another stream. setWrappedFlag passes its flag to the inner
 * stream only when that stream is a ZeroPrefixInputStream, and otherwise does nothing.
 */
package com.lanladex.obfuscated;

import java.io.InputStream;

/**
 * Sets a flag on the inner stream.
 */
abstract class WrappedInputStream
        extends InputStream {
    protected final InputStream wrapped;

    WrappedInputStream(InputStream wrapped) {
        this.wrapped = wrapped;
    }

    protected void setWrappedFlag(boolean b) {
        if (wrapped instanceof ZeroPrefixInputStream) {
            ((ZeroPrefixInputStream) wrapped).setStripHeader(b);
        }
    }
}
