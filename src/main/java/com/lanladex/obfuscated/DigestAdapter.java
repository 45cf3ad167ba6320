/*
 * Adapts a ByteBuffer-based DigestEngine to the byte-array Digest interface. Input is handed to
 * the engine as it arrives, and doFinal copies the engine's result into the caller's array.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class DigestAdapter implements Digest {
    private final DigestEngine digest;
    private final String algorithmName;

    public DigestAdapter(DigestEngine digest, String algorithmName) {
        this.digest = digest;
        this.algorithmName = algorithmName;
    }

    public int doFinal(byte[] out, int outOff) {
        int size = getDigestSize();
        ByteBuffer buf = ByteBuffer.allocate(size);
        // The buffer is sized from getDigestSize(), so the engine writes at most that many bytes
        // into it. The returned count is passed back to the caller unchanged.
        int len = this.digest.digestInto(buf);
        byte[] arr;
        buf.flip();
        // A buffer from allocate() is heap-backed, so its array is used directly. The copy branch
        // covers buffers without an accessible array.
        if (buf.hasArray()) {
            arr = buf.array();
        } else {
            arr = new byte[size];
            buf.get(arr);
        }
        // The out array must have room for getDigestSize() bytes starting at outOff.
        System.arraycopy(arr, 0, out, outOff, arr.length);
        return len;
    }

    public String getAlgorithmName() {
        return this.algorithmName;
    }

    public int getDigestSize() {
        return this.digest.getDigestSize();
    }

    public void reset() {
    }

    public void update(byte[] in, int inOff, int len) {
        // The caller's slice is wrapped, not copied, before it goes to the engine.
        this.digest.update(ByteBuffer.wrap(in, inOff, len));
    }
}
