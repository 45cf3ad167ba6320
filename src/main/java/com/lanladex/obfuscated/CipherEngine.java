package com.lanladex.obfuscated;

import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * General interface for the Bouncy Castle cipher engines
 */
public interface CipherEngine {

    /**
     * Initialize the cipher.
     * 
     * @param random Random source
     */
    public void init(SecureRandom random);

    /**
     * Continue with encryption
     * 
     * @param buffer Input/output buffer
     * @param length Length of data in buffer
     * @return Length of processed data
     */
    public int processBytes(byte[] buffer, int length);

    /**
     * Complete the encryption
     * 
     * @param buffer Input/output buffer
     * @return Length of final block in bytes
     * @throws InvalidCipherTextException
     */
    public int doFinal(byte[] buffer)
        throws InvalidCipherTextException;

}
