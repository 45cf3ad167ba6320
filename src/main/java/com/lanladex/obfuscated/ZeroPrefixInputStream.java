package com.lanladex.obfuscated;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Contents of an indefinite-length encoding. It reads two bytes ahead; when stripping is on and
 * the next two bytes are the 00 00 end-of-contents marker, the stream ends there.
 */
class ZeroPrefixInputStream extends WrappedInputStream {

    private int b1;
    private int b2;
    private boolean eofReached = false;
    private boolean stripHeader = true;

    ZeroPrefixInputStream(InputStream in) throws IOException {
        super(in);
        b1 = in.read();
        b2 = in.read();
        if (b2 < 0) {
            throw new EOFException();
        }
        checkForEof();
    }

    /**
     * Turns recognition of the 00 00 end marker on or off.
     */
    void setStripHeader(boolean stripHeader) {
        this.stripHeader = stripHeader;
        checkForEof();
    }

    private boolean checkForEof() {
        if (!eofReached && stripHeader && b1 == 0x00 && b2 == 0x00) {
            eofReached = true;
            // the enclosing stream resumes after the marker, so it may now see its own end
            setWrappedFlag(true);
        }
        return eofReached;
    }

    @Override
    public int read() throws IOException {
        if (checkForEof()) {
            return -1;
        }
        int b = wrapped.read();
        if (b < 0) {
            throw new EOFException();
        }
        int v = b1;
        b1 = b2;
        b2 = b;
        return v;
    }
}
