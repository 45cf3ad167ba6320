package com.lanladex.obfuscated;

import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * Adds and checks PKCS7 padding of a block.
 */
public class Pkcs7Padding implements CipherEngine {


    /**
     * Create a standard padding object
     */
    public Pkcs7Padding() {
    }


    /**
     * initialise the padder.
     *
     * @param random - a SecureRandom if available.
     */
    public void init(SecureRandom random) {
    }


    /**
     * add the pad bytes to the passed in block, returning the number of bytes added.
     */
    public int processBytes(byte[] in, int inOff) {
        // Pad value equals the bytes to the block end; e.g. length 16, inOff 11 writes five bytes
        // of 5. A full block at inOff 0 writes nothing useful and returns length cast to byte.
        byte code = (byte) (in.length - inOff);

        while (inOff < in.length) {
            in[inOff] = code;
            inOff++;
        }

        return code;
    }


    /**
     * return the number of pad bytes present in the block.
     */
    public int doFinal(byte[] in)
            throws InvalidCipherTextException {
        // Last byte read unsigned gives the pad count; zero or more than the block size is
        // rejected.
        int count = in[in.length - 1] & 0xff;

        if (count > in.length || count == 0) {
            throw new InvalidCipherTextException("pad block corrupted");
        }


        // Every one of the trailing count bytes must equal count, else the block is rejected.
        for (int i = 1; i <= count; i++) {
            if (in[in.length - i] != count) {
                throw new InvalidCipherTextException("pad block corrupted");
            }
        }

        return count;
    }
}
