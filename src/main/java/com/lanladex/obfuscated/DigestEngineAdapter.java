package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Adapts a byte-array Digest to the ByteBuffer DigestEngine interface.
 */
public class DigestEngineAdapter implements DigestEngine {

    private final Digest digest;

    public DigestEngineAdapter(Digest digest) {
        this.digest = digest;
    }

    public int getDigestSize() {
        return digest.getDigestSize();
    }

    /**
     * Consumes the buffer's remaining bytes.
     */
    public void update(ByteBuffer byteBuffer) {
        int len = byteBuffer.remaining();
        if (byteBuffer.hasArray()) {
            digest.update(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(), len);
            byteBuffer.position(byteBuffer.limit());
        } else {
            byte[] bytes = new byte[len];
            byteBuffer.get(bytes);
            digest.update(bytes, 0, len);
        }
    }

    /**
     * Finishes the digest into the buffer; the digest then starts over.
     */
    public int digestInto(ByteBuffer byteBuffer) {
        byte[] out = new byte[digest.getDigestSize()];
        int len = digest.doFinal(out, 0);
        byteBuffer.put(out, 0, len);
        return len;
    }

    public void dispose() {
        digest.reset();
    }
}
