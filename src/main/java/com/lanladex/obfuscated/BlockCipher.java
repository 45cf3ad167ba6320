package com.lanladex.obfuscated;

/**
 * A block cipher: transforms one block of getBlockSize() bytes at a time.
 */
public interface BlockCipher
{
    /**
     * @param forEncryption true to encrypt, false to decrypt.
     * @param params the key and other data the cipher needs.
     */
    void init(boolean forEncryption, CipherParameters params);

    String getAlgorithmName();

    int getBlockSize();

    /**
     * Processes one block from in at inOff into out at outOff.
     *
     * @return the number of bytes written.
     */
    int processBlock(byte[] in, int inOff, byte[] out, int outOff);

    void reset();
}
