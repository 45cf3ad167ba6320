package com.lanladex.obfuscated;

import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * An asymmetric cipher working on one block at a time.
 */
public interface CipherEngine2 {

    void init(boolean forEncryption, CipherParameters params);

    /**
     * Largest input block processBlock accepts.
     */
    int getInputBlockSize();

    /**
     * Largest output block processBlock produces.
     */
    int getOutputBlockSize();

    byte[] processBlock(byte[] in, int inOff, int inLen) throws InvalidCipherTextException;
}
