/*
 * Buffers input into four-byte words and passes each full word to processBlock, counting every
 * byte. finish appends a 128 byte and zero-fills to the word boundary. It then passes the bit
 * length to processLength and calls processFinal. Subclasses supply those three steps.
 */
package com.lanladex.obfuscated;

/**
 * base implementation of MD4 family style digest.
 */
public abstract class DigestBase
    implements ByteLengthProvider
{
    private byte[]  buffer = new byte[4];
    private int     bufferOffset = 0;
    private long    byteCount;

    /**
     * Standard constructor
     */
    protected DigestBase()
    {
    }

    public void update(
            byte    in)
    {
        buffer[bufferOffset++] = in;

        // A full word is processed at once, so bufferOffset stays between 0 and 3 between calls.
        if (bufferOffset == buffer.length)
        {
            processBlock(buffer, 0);
            bufferOffset = 0;
        }

        byteCount++;
    }

    public void update(
            byte[]  in,
        int     inOff,
        int     len)
    {
        //
        // fill the current word
        //
        while ((bufferOffset != 0) && (len > 0))
        {
            this.update(in[inOff]);

            inOff++;
            len--;
        }

        //
        // process whole words.
        //
        while (len > buffer.length)
        {
            processBlock(in, inOff);

            inOff += buffer.length;
            len -= buffer.length;
            // Counted here because processBlock bypasses update.
            byteCount += buffer.length;
        }

        //
        // load in the remainder.
        //
        while (len > 0)
        {
            update(in[inOff]);

            inOff++;
            len--;
        }
    }

    public void finish()
    {
        // Taken before padding, since pad bytes also raise byteCount; e.g. 5 bytes give 40, the
        // 128 byte moves the offset to 2, and two zeros complete the word.
        long    bitLength = (byteCount << 3);

        //
        // add the pad bytes.
        //
        update((byte)128);

        while (bufferOffset != 0)
        {
            update((byte)0);
        }

        processLength(bitLength);

        processFinal();
    }

    /**
     * reset the byte count and the word buffer
     */
    public void reset()
    {
        // Only these fields are cleared; any state kept by subclasses is left to them.
        byteCount = 0;

        bufferOffset = 0;
        for (int i = 0; i < buffer.length; i++)
        {
            buffer[i] = 0;
        }
    }

    public int getByteLength()
    {
        return 64;
    }

    protected abstract void processBlock(byte[] in, int off);

    protected abstract void processLength(long bitLength);

    protected abstract void processFinal();
}
