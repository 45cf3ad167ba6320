package com.lanladex.obfuscated;

import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * PKCS#1 v1.5 padding around an RSA engine. Encrypting with a public key pads with random
 * non-zero bytes (block type 2), with a private key with 0xFF bytes (block type 1); a zero byte
 * separates the padding from the data. Ten bytes of each block go to the padding.
 */
public class RsaBlockCipher implements CipherEngine2 {

    private static final int HEADER_LENGTH = 10;

    private final CipherEngine2 engine;
    private SecureRandom random;
    private boolean forEncryption;
    private boolean forPrivateKey;

    public RsaBlockCipher(CipherEngine2 cipher) {
        this.engine = cipher;
    }

    public void init(boolean forEncryption, CipherParameters param) {
        PrivacyFlag key;
        if (param instanceof SecureRandomHolder) {
            SecureRandomHolder holder = (SecureRandomHolder) param;
            this.random = holder.getRandom();
            key = (PrivacyFlag) holder.getParent();
        } else {
            this.random = new SecureRandom();
            key = (PrivacyFlag) param;
        }
        engine.init(forEncryption, param);
        this.forPrivateKey = key.isPrivate();
        this.forEncryption = forEncryption;
    }

    public int getInputBlockSize() {
        int baseBlockSize = engine.getInputBlockSize();
        return forEncryption ? baseBlockSize - HEADER_LENGTH : baseBlockSize;
    }

    public int getOutputBlockSize() {
        int baseBlockSize = engine.getOutputBlockSize();
        return forEncryption ? baseBlockSize : baseBlockSize - HEADER_LENGTH;
    }

    public byte[] processBlock(byte[] in, int inOff, int inLen) throws InvalidCipherTextException {
        return forEncryption ? encodeBlock(in, inOff, inLen) : decodeBlock(in, inOff, inLen);
    }

    private byte[] encodeBlock(byte[] in, int inOff, int inLen) throws InvalidCipherTextException {
        if (inLen > getInputBlockSize()) {
            throw new IllegalArgumentException("input data too large");
        }
        byte[] block = new byte[engine.getInputBlockSize()];
        if (forPrivateKey) {
            block[0] = 0x01;
            for (int i = 1; i != block.length - inLen - 1; i++) {
                block[i] = (byte) 0xFF;
            }
        } else {
            random.nextBytes(block);
            block[0] = 0x02;
            // the random padding must not contain the zero separator
            for (int i = 1; i != block.length - inLen - 1; i++) {
                while (block[i] == 0) {
                    block[i] = (byte) random.nextInt();
                }
            }
        }
        block[block.length - inLen - 1] = 0x00;
        System.arraycopy(in, inOff, block, block.length - inLen, inLen);
        return engine.processBlock(block, 0, block.length);
    }

    private byte[] decodeBlock(byte[] in, int inOff, int inLen) throws InvalidCipherTextException {
        byte[] block = engine.processBlock(in, inOff, inLen);
        if (block.length < getOutputBlockSize()) {
            throw new InvalidCipherTextException("block truncated");
        }
        byte type = block[0];
        if (type != 1 && type != 2) {
            throw new InvalidCipherTextException("unknown block type");
        }
        int start;
        for (start = 1; start != block.length; start++) {
            byte pad = block[start];
            if (pad == 0) {
                break;
            }
            if (type == 1 && pad != (byte) 0xFF) {
                throw new InvalidCipherTextException("block padding incorrect");
            }
        }
        start++; // data starts after the zero separator
        if (start > block.length || start < HEADER_LENGTH) {
            throw new InvalidCipherTextException("no data in block");
        }
        byte[] result = new byte[block.length - start];
        System.arraycopy(block, start, result, 0, result.length);
        return result;
    }
}
