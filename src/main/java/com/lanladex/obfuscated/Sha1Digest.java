/*
 * SHA-1 digest that receives input as 32-bit words from DigestBase and runs its compression each
 * time 16 words are collected. processBlock packs four bytes big-endian into the next schedule
 * slot. processLength places the 64-bit message length in the last two slots. processFinal expands
 * the schedule to 80 words, runs four 20-step phases over five chaining words and adds the result
 * back. doFinal writes those five words as 20 big-endian bytes and resets, so one instance can
 * hash message after message.
 */
package com.lanladex.obfuscated;

public class Sha1Digest extends DigestBase {

    /**
     * Count of words filled in the current 16-word block, from 0 to 16.
     */
    private int index;
    private int hash0;
    private int hash1;
    private int hash2;
    private int hash3;
    private int hash4;
    /**
     * Holds the 16 input words of a block, followed by the 64 words expanded from them.
     */
    private int[] schedule;

    public Sha1Digest() {
        this.schedule = new int[80];
        this.reset();
    }

    public String getAlgorithmName() {
        return "SHA-1";
    }

    public int getDigestSize() {
        return 20;
    }

    /**
     * Called once per four input bytes, despite its name: bytes 0x01, 0x02, 0x03, 0x04 become the
     * word 0x01020304. The sixteenth word triggers compression.
     */
    @Override
    protected void processBlock(byte[] input, int offset) {
        this.schedule[this.index++] = (input[offset] & 255) << 24 | (input[offset + 1] & 255) << 16 | (input[offset + 2] & 255) << 8
                | input[offset + 3] & 255;
        if (this.index == 16) {
            this.processFinal();
        }

    }

    /**
     * Writes the word most significant byte first; 0x01020304 becomes bytes 01 02 03 04 at offset
     * to offset+3.
     */
    private void packInt(int value, byte[] buffer, int offset) {
        buffer[offset++] = (byte) (value >>> 24);
        buffer[offset++] = (byte) (value >>> 16);
        buffer[offset++] = (byte) (value >>> 8);
        buffer[offset++] = (byte) value;
    }

    @Override
    protected void processLength(long length) {
        // The length needs slots 14 and 15 free: with 15 words already filled, the block is
        // compressed first and the length goes into the cleared next block.
        if (this.index > 14) {
            this.processFinal();
        }

        // The high 32 bits of the length go in slot 14 and the low 32 bits in slot 15.
        this.schedule[14] = (int) (length >>> '\u0020');
        this.schedule[15] = (int) (length & 4294967295L);
    }

    /**
     * Requires 20 bytes of room in out from offset. The reset afterwards makes the instance ready
     * for a new message.
     */
    public int doFinal(byte[] out, int offset) {
        this.finish();
        this.packInt(this.hash0, out, offset);
        this.packInt(this.hash1, out, offset + 4);
        this.packInt(this.hash2, out, offset + 8);
        this.packInt(this.hash3, out, offset + 12);
        this.packInt(this.hash4, out, offset + 16);
        this.reset();
        return 20;
    }

    @Override
    public void reset() {
        super.reset();
        // Fixed starting chaining values; each new message begins from these five words.
        this.hash0 = 1732584193;
        this.hash1 = -271733879;
        this.hash2 = -1732584194;
        this.hash3 = 271733878;
        this.hash4 = -1009589776;
        this.index = 0;

        // All 80 slots are cleared, not just the 16 input words, so nothing from an earlier
        // message can leak in.
        for (int i = 0; i != this.schedule.length; ++i) {
            this.schedule[i] = 0;
        }

    }

    private int choose(int x, int y, int z) {
        return x & y | ~x & z;
    }

    private int parity(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private int majority(int x, int y, int z) {
        return x & y | x & z | y & z;
    }

    @Override
    protected void processFinal() {
        // Each word from 16 to 79 is the XOR of the words 3, 8, 14 and 16 positions back, rotated
        // left by one bit.
        for (int i = 16; i < 80; ++i) {
            int t = this.schedule[i - 3] ^ this.schedule[i - 8] ^ this.schedule[i - 14] ^ this.schedule[i - 16];
            this.schedule[i] = t << 1 | t >>> 31;
        }

        int a = this.hash0;
        int b = this.hash1;
        int c = this.hash2;
        int d = this.hash3;
        int e = this.hash4;
        int idx = 0;
        int counter;

        // Each iteration does five steps. The roles of a to e rotate between statements instead of
        // copying values, so four iterations make 20 steps and idx moves through 20 schedule
        // words. A step adds a 5-bit left rotation of one word, the phase function, a schedule
        // word and a constant, then rotates another word left by 30.
        for (counter = 0; counter < 4; ++counter) {
            e += (a << 5 | a >>> 27) + this.choose(b, c, d) + this.schedule[idx++] + 1518500249;
            b = b << 30 | b >>> 2;
            d += (e << 5 | e >>> 27) + this.choose(a, b, c) + this.schedule[idx++] + 1518500249;
            a = a << 30 | a >>> 2;
            c += (d << 5 | d >>> 27) + this.choose(e, a, b) + this.schedule[idx++] + 1518500249;
            e = e << 30 | e >>> 2;
            b += (c << 5 | c >>> 27) + this.choose(d, e, a) + this.schedule[idx++] + 1518500249;
            d = d << 30 | d >>> 2;
            a += (b << 5 | b >>> 27) + this.choose(c, d, e) + this.schedule[idx++] + 1518500249;
            c = c << 30 | c >>> 2;
        }

        // Second 20 steps, using parity and their own constant; idx continues at 20.
        for (counter = 0; counter < 4; ++counter) {
            e += (a << 5 | a >>> 27) + this.parity(b, c, d) + this.schedule[idx++] + 1859775393;
            b = b << 30 | b >>> 2;
            d += (e << 5 | e >>> 27) + this.parity(a, b, c) + this.schedule[idx++] + 1859775393;
            a = a << 30 | a >>> 2;
            c += (d << 5 | d >>> 27) + this.parity(e, a, b) + this.schedule[idx++] + 1859775393;
            e = e << 30 | e >>> 2;
            b += (c << 5 | c >>> 27) + this.parity(d, e, a) + this.schedule[idx++] + 1859775393;
            d = d << 30 | d >>> 2;
            a += (b << 5 | b >>> 27) + this.parity(c, d, e) + this.schedule[idx++] + 1859775393;
            c = c << 30 | c >>> 2;
        }

        // Third 20 steps, using majority; idx continues at 40.
        for (counter = 0; counter < 4; ++counter) {
            e += (a << 5 | a >>> 27) + this.majority(b, c, d) + this.schedule[idx++] - 1894007588;
            b = b << 30 | b >>> 2;
            d += (e << 5 | e >>> 27) + this.majority(a, b, c) + this.schedule[idx++] - 1894007588;
            a = a << 30 | a >>> 2;
            c += (d << 5 | d >>> 27) + this.majority(e, a, b) + this.schedule[idx++] - 1894007588;
            e = e << 30 | e >>> 2;
            b += (c << 5 | c >>> 27) + this.majority(d, e, a) + this.schedule[idx++] - 1894007588;
            d = d << 30 | d >>> 2;
            a += (b << 5 | b >>> 27) + this.majority(c, d, e) + this.schedule[idx++] - 1894007588;
            c = c << 30 | c >>> 2;
        }

        // Last 20 steps, using parity again; they end with idx at 80.
        for (counter = 0; counter <= 3; ++counter) {
            e += (a << 5 | a >>> 27) + this.parity(b, c, d) + this.schedule[idx++] - 899497514;
            b = b << 30 | b >>> 2;
            d += (e << 5 | e >>> 27) + this.parity(a, b, c) + this.schedule[idx++] - 899497514;
            a = a << 30 | a >>> 2;
            c += (d << 5 | d >>> 27) + this.parity(e, a, b) + this.schedule[idx++] - 899497514;
            e = e << 30 | e >>> 2;
            b += (c << 5 | c >>> 27) + this.parity(d, e, a) + this.schedule[idx++] - 899497514;
            d = d << 30 | d >>> 2;
            a += (b << 5 | b >>> 27) + this.parity(c, d, e) + this.schedule[idx++] - 899497514;
            c = c << 30 | c >>> 2;
        }

        this.hash0 += a;
        this.hash1 += b;
        this.hash2 += c;
        this.hash3 += d;
        this.hash4 += e;
        this.index = 0;

        // Clears the input words so slots not written in a final partial block are read as zero;
        // the expanded words are fully rewritten on each call.
        for (int i = 0; i < 16; ++i) {
            this.schedule[i] = 0;
        }

    }
}
