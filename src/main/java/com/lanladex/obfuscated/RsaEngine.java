package com.lanladex.obfuscated;

import java.math.BigInteger;

import org.bouncycastle.crypto.DataLengthException;

/**
 * Basic RSA operations on big integers.
 */
class RsaEngine {

    private RsaPublicKey key;
    private boolean forEncryption;

    /**
     * initialise the RSA engine.
     *
     * @param forEncryption true if we are encrypting, false otherwise.
     * @param param the necessary RSA key parameters.
     */
    public void init(boolean forEncryption,
            CipherParameters param) {
        // A SecureRandomHolder wrapper is unwrapped to the key it holds.
        if (param instanceof SecureRandomHolder) {
            key = (RsaPublicKey) (((SecureRandomHolder) param).getParent());
        } else {
            key = (RsaPublicKey) param;
        }

        this.forEncryption = forEncryption;
    }

    /**
     * Return the maximum size for an input block to this engine. For RSA this
     * is always one byte less than the key size on encryption, and the same
     * length as the key size on decryption.
     *
     * @return maximum size for an input block.
     */
    public int getInputBlockSize() {
        int bitSize = key.getModulus().bitLength();

        if (forEncryption) {
            // Encryption input is one byte shorter than the modulus so the value stays below it; a
            // 1024-bit modulus gives 127 bytes in and 128 out.
            return (bitSize + 7) / 8 - 1;
        } else {
            return (bitSize + 7) / 8;
        }
    }

    /**
     * Return the maximum size for an output block to this engine. For RSA this
     * is always one byte less than the key size on decryption, and the same
     * length as the key size on encryption.
     *
     * @return maximum size for an output block.
     */
    public int getOutputBlockSize() {
        int bitSize = key.getModulus().bitLength();

        if (forEncryption) {
            return (bitSize + 7) / 8;
        } else {
            return (bitSize + 7) / 8 - 1;
        }
    }

    /**
     * Convert an input block to a big integer, rejecting blocks that do not
     * fit below the modulus.
     *
     * @param in the byte array containing the data for the block.
     * @param inOff the offset into in where the data starts.
     * @param length the length of the data to be processed.
     * @return the block as a non-negative big integer.
     */
    public BigInteger toBigInteger(byte[] in, int inOff, int length) {
        // Input one byte longer than the block size is allowed only when encrypting; the modulus
        // check below still rejects values that are too large.
        if (length > getInputBlockSize() + 1) {
            throw new DataLengthException("input too large for RSA cipher.");
        }

        if (length == getInputBlockSize() + 1 && !forEncryption) {
            throw new DataLengthException("input too large for RSA cipher.");
        }

        byte[] block;

        if (inOff != 0 || length != in.length) {
            block = new byte[length];

            System.arraycopy(in, inOff, block, 0, length);
        } else {
            block = in;
        }

        // Signum 1 reads the bytes as unsigned, so a high first bit does not make the value
        // negative.
        BigInteger res = new BigInteger(1, block);

        if (res.compareTo(key.getModulus()) >= 0) {
            throw new DataLengthException("input too large for RSA cipher.");
        }

        return res;
    }

    public byte[] fromBigInteger(BigInteger bigInt) {
        // toByteArray can add a leading zero sign byte, or return fewer bytes than the block size
        // for small values.
        byte[] block = bigInt.toByteArray();

        if (forEncryption) {
            if (block[0] == 0 && block.length > getOutputBlockSize()) {
                // have ended up with an extra zero byte, copy down.
                byte[] tmp = new byte[block.length - 1];

                System.arraycopy(block, 1, tmp, 0, tmp.length);

                return tmp;
            }

            // Short results are padded with leading zeros so ciphertext is always a full modulus
            // length.
            if (block.length < getOutputBlockSize()) {
                byte[] tmp = new byte[getOutputBlockSize()];

                System.arraycopy(block, 0, tmp, tmp.length - block.length,
                        block.length);

                return tmp;
            }
        } else {
            // Decrypted output has its leading zero byte dropped, but a short result is not
            // padded.
            if (block[0] == 0) {
                // have ended up with an extra zero byte, copy down.
                byte[] tmp = new byte[block.length - 1];

                System.arraycopy(block, 1, tmp, 0, tmp.length);

                return tmp;
            }
        }

        return block;
    }

    public BigInteger rsaProcess(BigInteger input) {
        if (key instanceof RsaPrivateCrtKey) {
            RsaPrivateCrtKey d = (RsaPrivateCrtKey) key;

            BigInteger p = d.getP();
            BigInteger q = d.getQ();
            BigInteger dp = d.getDP();
            BigInteger dq = d.getDQ();
            BigInteger qInv = d.getQInv();

            // Garner CRT recombination: m = ((m_p - m_q) * qInv mod p) * q + m_q, with m_p = c^dP
            // mod p and m_q = c^dQ mod q.
            return input.remainder(p).modPow(dp, p).subtract(input.remainder(q).modPow(dq, q)).multiply(qInv).mod(p).multiply(q).add(input.remainder(q).modPow(dq, q));
        } else {
            return input.modPow(key.getExponent(), key.getModulus());
        }
    }
}
