package com.lanladex.obfuscated;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * Feeds a block cipher whole blocks, keeping the bytes of an unfinished block until more input
 * or doFinal. Without padding, the total input must be a multiple of the block size.
 */
public class BufferedCipher
{
    protected byte[] buffer;
    protected int bufOff;
    protected boolean forEncryption;
    protected BlockCipher cipher;

    protected BufferedCipher()
    {
    }

    public BufferedCipher(BlockCipher cipher)
    {
        this.cipher = cipher;
        this.buffer = new byte[cipher.getBlockSize()];
        this.bufOff = 0;
    }

    public int getBlockSize()
    {
        return cipher.getBlockSize();
    }

    /**
     * Resets the cipher and any buffered input.
     */
    public void init(boolean forEncryption, CipherParameters params)
    {
        this.forEncryption = forEncryption;
        reset();
        cipher.init(forEncryption, params);
    }

    /**
     * Output that processBytes would produce for length more input bytes.
     */
    public int getBlockAlignedLength(int length)
    {
        int total = length + bufOff;
        return total - total % buffer.length;
    }

    /**
     * Output that processBytes and doFinal together would produce for length more input bytes.
     */
    public int getOutputSize(int length)
    {
        return length + bufOff;
    }

    public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff)
    {
        if (len < 0)
        {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }
        int blockSize = getBlockSize();
        int length = getBlockAlignedLength(len);
        if (length > 0 && outOff + length > out.length)
        {
            throw new DataLengthException("output buffer too short");
        }

        int resultLen = 0;
        int gapLen = buffer.length - bufOff;
        if (len >= gapLen)
        {
            System.arraycopy(in, inOff, buffer, bufOff, gapLen);
            resultLen += cipher.processBlock(buffer, 0, out, outOff);
            bufOff = 0;
            len -= gapLen;
            inOff += gapLen;
            while (len >= buffer.length)
            {
                resultLen += cipher.processBlock(in, inOff, out, outOff + resultLen);
                len -= blockSize;
                inOff += blockSize;
            }
        }

        System.arraycopy(in, inOff, buffer, bufOff, len);
        bufOff += len;
        return resultLen;
    }

    /**
     * Without padding all input has already been processed in whole blocks; left-over bytes mean
     * the input was not block aligned.
     */
    public int doFinal(byte[] out, int outOff) throws InvalidCipherTextException
    {
        try
        {
            if (bufOff != 0)
            {
                throw new DataLengthException("data not block size aligned");
            }
            return 0;
        }
        finally
        {
            reset();
        }
    }

    public void reset()
    {
        for (int i = 0; i < buffer.length; i++)
        {
            buffer[i] = 0;
        }
        bufOff = 0;
        cipher.reset();
    }
}
