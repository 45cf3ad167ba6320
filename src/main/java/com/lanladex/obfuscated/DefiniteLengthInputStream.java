package com.lanladex.obfuscated;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Contents of a definite-length encoding: ends after the given number of bytes, and fails if the
 * underlying stream ends first.
 */
class DefiniteLengthInputStream extends WrappedInputStream {

    private static final byte[] EMPTY_BYTES = new byte[0];

    private int remaining;

    DefiniteLengthInputStream(InputStream in, int length) {
        super(in);
        if (length < 0) {
            throw new IllegalArgumentException("negative lengths not allowed");
        }
        this.remaining = length;
        if (length == 0) {
            setWrappedFlag(true);
        }
    }

    @Override
    public int read() throws IOException {
        if (remaining == 0) {
            return -1;
        }
        int b = wrapped.read();
        if (b < 0) {
            throw new EOFException("DEF length object truncated by " + remaining);
        }
        if (--remaining == 0) {
            setWrappedFlag(true);
        }
        return b;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (remaining == 0) {
            return -1;
        }
        int toRead = Math.min(len, remaining);
        int numRead = wrapped.read(buf, off, toRead);
        if (numRead < 0) {
            throw new EOFException("DEF length object truncated by " + remaining);
        }
        if ((remaining -= numRead) == 0) {
            setWrappedFlag(true);
        }
        return numRead;
    }

    /**
     * Reads all remaining contents.
     */
    byte[] toByteArray() throws IOException {
        if (remaining == 0) {
            return EMPTY_BYTES;
        }
        byte[] bytes = new byte[remaining];
        int off = 0;
        while (off < bytes.length) {
            int n = wrapped.read(bytes, off, bytes.length - off);
            if (n < 0) {
                break;
            }
            off += n;
        }
        remaining -= off;
        if (remaining != 0) {
            throw new EOFException("DEF length object truncated by " + remaining);
        }
        setWrappedFlag(true);
        return bytes;
    }
}
