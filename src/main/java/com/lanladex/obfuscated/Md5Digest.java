package com.lanladex.obfuscated;

/**
 * MD5 (RFC 1321) over 64-byte blocks of sixteen little-endian words.
 */
public class Md5Digest extends DigestBase {

    private static final int[] K = {
        0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
        0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
        0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
        0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
        0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
        0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
        0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
        0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391
    };

    private static final int[] S = {
        7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21
    };

    private int h1;
    private int h2;
    private int h3;
    private int h4;
    private final int[] x = new int[16];
    private int xOff;

    public Md5Digest() {
        reset();
    }

    public String getAlgorithmName() {
        return "MD5";
    }

    public int getDigestSize() {
        return 16;
    }

    @Override
    protected void processBlock(byte[] in, int off) {
        x[xOff++] = (in[off] & 0xff) | ((in[off + 1] & 0xff) << 8)
                | ((in[off + 2] & 0xff) << 16) | ((in[off + 3] & 0xff) << 24);
        if (xOff == 16) {
            processFinal();
        }
    }

    @Override
    protected void processLength(long bitLength) {
        if (xOff > 14) {
            processFinal();
        }
        // the 64-bit bit length, low word first
        x[14] = (int) (bitLength & 0xffffffffL);
        x[15] = (int) (bitLength >>> 32);
    }

    private static void unpackWord(int word, byte[] out, int outOff) {
        out[outOff] = (byte) word;
        out[outOff + 1] = (byte) (word >>> 8);
        out[outOff + 2] = (byte) (word >>> 16);
        out[outOff + 3] = (byte) (word >>> 24);
    }

    /**
     * Writes 16 bytes from outOff and resets.
     */
    public int doFinal(byte[] out, int outOff) {
        finish();
        unpackWord(h1, out, outOff);
        unpackWord(h2, out, outOff + 4);
        unpackWord(h3, out, outOff + 8);
        unpackWord(h4, out, outOff + 12);
        reset();
        return 16;
    }

    @Override
    public void reset() {
        super.reset();
        h1 = 0x67452301;
        h2 = 0xefcdab89;
        h3 = 0x98badcfe;
        h4 = 0x10325476;
        xOff = 0;
        for (int i = 0; i != x.length; i++) {
            x[i] = 0;
        }
    }

    /**
     * Compresses the sixteen buffered words into the state.
     */
    @Override
    protected void processFinal() {
        int a = h1;
        int b = h2;
        int c = h3;
        int d = h4;
        for (int i = 0; i < 64; i++) {
            int f;
            int g;
            int round = i >>> 4;
            switch (round) {
            case 0:
                f = (b & c) | (~b & d);
                g = i;
                break;
            case 1:
                f = (b & d) | (c & ~d);
                g = (5 * i + 1) & 15;
                break;
            case 2:
                f = b ^ c ^ d;
                g = (3 * i + 5) & 15;
                break;
            default:
                f = c ^ (b | ~d);
                g = (7 * i) & 15;
                break;
            }
            int t = d;
            d = c;
            c = b;
            b = b + Integer.rotateLeft(a + f + K[i] + x[g], S[(round << 2) | (i & 3)]);
            a = t;
        }
        h1 += a;
        h2 += b;
        h3 += c;
        h4 += d;
        xOff = 0;
        for (int i = 0; i != x.length; i++) {
            x[i] = 0;
        }
    }
}
