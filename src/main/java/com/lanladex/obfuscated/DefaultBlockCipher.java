package com.lanladex.obfuscated;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.DataLengthException;

/**
 * AES on single 16-byte blocks, through the platform's AES implementation in ECB mode without
 * padding; chaining is left to wrappers such as CBCBlockCipher.
 */
public class DefaultBlockCipher implements BlockCipher
{
    private static final int BLOCK_SIZE = 16;

    private Cipher cipher;

    /**
     * @param params a ByteArrayKey holding a 16, 24 or 32 byte AES key.
     */
    public void init(boolean forEncryption, CipherParameters params)
    {
        if (!(params instanceof ByteArrayKey))
        {
            throw new IllegalArgumentException("invalid parameter passed to AES init - "
                    + (params == null ? "null" : params.getClass().getName()));
        }
        try
        {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(((ByteArrayKey) params).getKey(), "AES"));
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalArgumentException("cannot initialise AES: " + e.getMessage(), e);
        }
    }

    public String getAlgorithmName()
    {
        return "AES";
    }

    public int getBlockSize()
    {
        return BLOCK_SIZE;
    }

    public int processBlock(byte[] in, int inOff, byte[] out, int outOff)
    {
        if (cipher == null)
        {
            throw new IllegalStateException("AES engine not initialised");
        }
        if (inOff + BLOCK_SIZE > in.length)
        {
            throw new DataLengthException("input buffer too short");
        }
        if (outOff + BLOCK_SIZE > out.length)
        {
            throw new DataLengthException("output buffer too short");
        }
        try
        {
            return cipher.update(in, inOff, BLOCK_SIZE, out, outOff);
        }
        catch (ShortBufferException e)
        {
            throw new DataLengthException("output buffer too short");
        }
    }

    /**
     * ECB keeps no state between blocks, so there is nothing to reset.
     */
    public void reset()
    {
    }
}
