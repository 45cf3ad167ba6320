package com.lanladex.obfuscated;

/**
 * HMAC (RFC 2104) over a digest. The digest's block length comes from the digest itself where it
 * reports one, otherwise from its algorithm name.
 */
public class HmacCalculator {

    private static final byte IPAD = (byte) 0x36;
    private static final byte OPAD = (byte) 0x5C;

    private final Digest digest;
    private final int digestSize;
    private final int blockLength;
    private final byte[] inputPad;
    private final byte[] outputPad;

    public HmacCalculator(Digest digest) {
        this.digest = digest;
        this.digestSize = digest.getDigestSize();
        this.blockLength = digest instanceof ByteLengthProvider
                ? ((ByteLengthProvider) digest).getByteLength()
                : blockLengthOf(digest.getAlgorithmName());
        this.inputPad = new byte[blockLength];
        this.outputPad = new byte[blockLength];
    }

    private static int blockLengthOf(String algorithm) {
        if ("SHA-384".equals(algorithm) || "SHA-512".equals(algorithm)) {
            return 128;
        }
        if ("MD5".equals(algorithm) || "SHA-1".equals(algorithm) || "SHA-224".equals(algorithm)
                || "SHA-256".equals(algorithm)) {
            return 64;
        }
        throw new IllegalArgumentException("unknown digest passed: " + algorithm);
    }

    /**
     * Keys longer than the block are hashed first; shorter ones are padded with zeros.
     */
    public void init(ByteArrayKey key) {
        digest.reset();
        byte[] k = key.getKey();
        if (k.length > blockLength) {
            digest.update(k, 0, k.length);
            digest.doFinal(inputPad, 0);
            for (int i = digestSize; i < inputPad.length; i++) {
                inputPad[i] = 0;
            }
        } else {
            System.arraycopy(k, 0, inputPad, 0, k.length);
            for (int i = k.length; i < inputPad.length; i++) {
                inputPad[i] = 0;
            }
        }
        System.arraycopy(inputPad, 0, outputPad, 0, inputPad.length);
        for (int i = 0; i < inputPad.length; i++) {
            inputPad[i] ^= IPAD;
            outputPad[i] ^= OPAD;
        }
        digest.update(inputPad, 0, inputPad.length);
    }

    public int getMacSize() {
        return digestSize;
    }

    public void update(byte[] in, int inOff, int len) {
        digest.update(in, inOff, len);
    }

    /**
     * Writes the MAC to out and makes the calculator ready for a new message under the same key.
     */
    public int doFinal(byte[] out, int outOff) {
        byte[] inner = new byte[digestSize];
        digest.doFinal(inner, 0);
        digest.update(outputPad, 0, outputPad.length);
        digest.update(inner, 0, inner.length);
        int len = digest.doFinal(out, outOff);
        digest.update(inputPad, 0, inputPad.length);
        return len;
    }
}
