/*
 * Pairs other cipher parameters with an initialization vector that the constructor copies from a
 * byte range.
 */
package com.lanladex.obfuscated;

public class IvBoundCipher implements CipherParameters {


    /* The initialization vector. */
    private byte[] iv;
    private CipherParameters delegate;

    public IvBoundCipher(final CipherParameters delegate, final byte[] iv) {
        this(delegate, iv, 0, iv.length);
    }

    public IvBoundCipher(final CipherParameters delegate,
            final byte[] src, final int offset, final int len) {
        this.iv = new byte[len];
        this.delegate = delegate;
        // Copies len bytes starting at offset, so later writes to src do not change the stored IV.
        System.arraycopy(src, offset, this.iv, 0, len);
    }

    public byte[] getIV() {
        // Returns the internal array itself.
        return this.iv;
    }

    public CipherParameters getDelegate() {
        return delegate;
    }
}
