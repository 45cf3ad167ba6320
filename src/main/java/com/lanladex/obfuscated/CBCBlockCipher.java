package com.lanladex.obfuscated;

import org.bouncycastle.crypto.DataLengthException;

/**
 * implements Cipher-Block-Chaining (CBC) mode on top of a simple cipher.
 */
public class CBCBlockCipher
	implements BlockCipher
{
    /**
     * iv keeps the starting chain value that reset restores; chainBlock holds the previous
     * ciphertext block (the IV at first); cipherBlock is scratch space for decryption.
     */
    private byte[]          iv;
    private byte[]          chainBlock;
    private byte[]          cipherBlock;
    private int             blockSize;
    private BlockCipher     cipher = null;
    private boolean         encrypting;

    /**
    * Basic constructor.
    *
    * @param cipher the block cipher to be used as the basis of chaining.
    */
    public CBCBlockCipher(
        BlockCipher     cipher)
    {
        this.cipher = cipher;
        this.blockSize = cipher.getBlockSize();

        this.iv = new byte[blockSize];
        this.chainBlock = new byte[blockSize];
        this.cipherBlock = new byte[blockSize];
    }

    /**
    * Initialise the cipher and, possibly, the initialisation vector (IV).
    * If an IV isn't passed as part of the parameter, the IV will be all zeros.
    *
    * @param encrypting if true the cipher is initialised for
    *  encryption, if false for decryption.
    * @param params the key and other data required by the cipher.
    * @exception IllegalArgumentException if the params argument is
    * inappropriate.
    */
    public void init(
        boolean         encrypting,
        CipherParameters params)
    {
        this.encrypting = encrypting;

        if (params instanceof IvBoundCipher)
        {
            IvBoundCipher ivParam = (IvBoundCipher)params;
            byte[]          iv = ivParam.getIV();

            // The IV is XORed byte by byte into a full block, so its length must equal the block
            // size.
            if (iv.length != blockSize)
            {
                throw new IllegalArgumentException("initialisation vector must be the same length as block size");
            }
    
            System.arraycopy(iv, 0, this.iv, 0, iv.length);

            // Reset runs after the copy, so chainBlock starts from the new IV and not the old one.
            reset();

            // The underlying cipher gets only the wrapped parameters; the IV is handled here in
            // the chaining layer.
            cipher.init(encrypting, ivParam.getDelegate());
        }
        else
        {
            reset();

            cipher.init(encrypting, params);
        }
    }

    /**
    * return the algorithm name and mode.
    *
    * @return the name of the underlying algorithm followed by "/CBC".
    */
    public String getAlgorithmName()
    {
        return cipher.getAlgorithmName() + "/CBC";
    }

    /**
    * return the block size of the underlying cipher.
    *
    * @return the block size of the underlying cipher.
    */
    public int getBlockSize()
    {
        return cipher.getBlockSize();
    }

    /**
    * Process one block of input from the array in and write it to
    * the out array.
    *
    * @param in the array containing the input data.
    * @param inOff offset into the in array the data starts at.
    * @param out the array the output data will be copied into.
    * @param outOff the offset into the out array the output will start at.
    * @exception DataLengthException if there isn't enough data in in.
    * @return the number of bytes processed and produced.
    */
    public int processBlock(
        byte[]      in,
        int         inOff,
        byte[]      out,
        int         outOff)
    {
        return (encrypting) ? encryptBlock(in, inOff, out, outOff) : decryptBlock(in, inOff, out, outOff);
    }

    /**
    * reset the chaining vector back to the IV and reset the underlying
    * cipher.
    */
    public void reset()
    {
        System.arraycopy(iv, 0, chainBlock, 0, iv.length);

        cipher.reset();
    }

    /**
    * Do the appropriate chaining step for CBC mode encryption.
    *
    * @param in the array containing the data to be encrypted.
    * @param inOff offset into the in array the data starts at.
    * @param out the array the encrypted data will be copied into.
    * @param outOff the offset into the out array the output will start at.
    * @exception DataLengthException if there isn't enough data in in.
    * @return the number of bytes processed and produced.
    */
    private int encryptBlock(
        byte[]      in,
        int         inOff,
        byte[]      out,
        int         outOff)
    {
        // Only the input length is checked; the output length is left to the underlying cipher.
        if ((inOff + blockSize) > in.length)
        {
            throw new DataLengthException("input buffer too short");
        }

        for (int i = 0; i < blockSize; i++)
        {
            // chainBlock is XORed in place, so it holds previous ciphertext XOR plaintext, which
            // is what gets encrypted.
            chainBlock[i] ^= in[inOff + i];
        }

        int length = cipher.processBlock(chainBlock, 0, out, outOff);

        // The ciphertext just written becomes the chain value for the next block.
        System.arraycopy(out, outOff, chainBlock, 0, chainBlock.length);

        return length;
    }

    /**
    * Do the appropriate chaining step for CBC mode decryption.
    *
    * @param in the array containing the data to be decrypted.
    * @param inOff offset into the in array the data starts at.
    * @param out the array the decrypted data will be copied into.
    * @param outOff the offset into the out array the output will start at.
    * @exception DataLengthException if there isn't enough data in in.
    * @return the number of bytes processed and produced.
    */
    private int decryptBlock(
        byte[]      in,
        int         inOff,
        byte[]      out,
        int         outOff)
    {
        if ((inOff + blockSize) > in.length)
        {
            throw new DataLengthException("input buffer too short");
        }

        // The ciphertext is saved first because in and out may be the same array, and decrypting
        // would overwrite it.
        System.arraycopy(in, inOff, cipherBlock, 0, blockSize);

        int length = cipher.processBlock(in, inOff, out, outOff);

        for (int i = 0; i < blockSize; i++)
        {
            // XOR with the previous ciphertext (or the IV for the first block) turns the raw
            // decryption into the plaintext.
            out[outOff + i] ^= chainBlock[i];
        }

        byte[]      tmp;

        // Swapping makes this block's ciphertext the next chain value and reuses the old array as
        // scratch, with no allocation per block.
        tmp = chainBlock;
        chainBlock = cipherBlock;
        cipherBlock = tmp;

        return length;
    }
}
