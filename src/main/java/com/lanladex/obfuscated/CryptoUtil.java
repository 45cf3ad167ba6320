/*
 * Static cryptography helpers covering RSA key pairs, key encoding, RSA encryption and signing,
 * AES buffer transforms, SHA-256 HMAC and digest factories. AES goes through a provider chosen
 * once per process: native when nativeEnabled is set and the library loads and supports AES,
 * otherwise a Java implementation. The SHA-256 digest factory uses the same fallback and remembers
 * a failure in sha256Unavailable. Buffer transforms that receive a sequence derive their IV from
 * the key and that sequence.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.security.provider.NativeAESEncryption;
import com.lanladex.common.security.provider.NativeEncryptionLib;
import com.lanladex.common.security.provider.NativeSHA256Digest;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CryptoUtil {

    public static boolean nativeEnabled = false;
    private static BufferTransformer cipherProvider = null;

    private static final Logger log = LoggerFactory.getLogger(CryptoUtil.class);
    private static boolean sha256Unavailable = false;

    private static SecureRandom random;

    /**
     * Creates the shared generator on first use. The method is synchronized, so concurrent first
     * calls get one instance.
     */
    public static synchronized SecureRandom getSecureRandom() {
        if (random ==null) {
            random = new SecureRandom();
        }
        return random;
    }

    /**
     * Block size is 128 bits, which is 16 bytes. Offset 20 gives 20 + (16 - 36 % 16) = 32. An
     * offset already on a boundary moves a full block, so 32 gives 48.
     */
    public static long alignToBlock(long offset) {
        int blockSize = 128 >>> 3;
        long alignment = blockSize - (offset + blockSize) % blockSize;
        return offset + alignment;
    }

    /**
     * Each failure to load the native library is logged and falls back to the Java AES
     * implementation. So does a native library without AES support.
     */
    private static BufferTransformer createCipherProvider() {
        BufferTransformer cipherProvider;
        if (nativeEnabled) {
            try {
                if (NativeEncryptionLib.supportsAES()) {
                    cipherProvider = new NativeAESEncryption();
                } else {
                    log.debug("Using Java encryption library as native library does not support AES");
                    cipherProvider = new JavaAESEncryption();
                }
            } catch (ExceptionInInitializerError ex) {
                log.warn("Could not load native encryption library", ex);
                cipherProvider = new JavaAESEncryption();
            } catch (UnsatisfiedLinkError ex) {
                log.warn("Could not load native encryption library", ex);
                cipherProvider = new JavaAESEncryption();
            } catch (NoClassDefFoundError ex) {
                log.warn("Could not load native encryption library", ex);
                cipherProvider = new JavaAESEncryption();
            }
        } else {
            cipherProvider = new JavaAESEncryption();
        }
        return cipherProvider;
    }

    /**
     * Generates an RSA key pair with public exponent 65537 and a primality certainty of 25. It
     * recurses until both keys meet the minimum block size, so each retry adds a stack frame.
     */
    public static RsaKeyPair generateKeyPair(int keySize) {
        final int certainty = 25;
        RsaKeyGenParameters params = new RsaKeyGenParameters(BigInteger.valueOf(65537), getSecureRandom(), keySize, certainty);
        RsaKeyPairGenerator gen = new RsaKeyPairGenerator();
        gen.init(params);
        RsaKeyPair keyPair = gen.generateKeyPair();
        // retry until both keys allow input blocks of at least 117 bytes
        if (computeBlockSize(keyPair.getPublicKey()) < 117 || computeBlockSize(keyPair.getPrivateKey()) < 117 ) {
            return generateKeyPair(keySize);
        }

        return keyPair;
    }

    /**
     * Initialises a cipher in encryption mode with the key and reports how many input bytes one
     * block accepts.
     */
    private static int computeBlockSize(PrivacyFlag param) {
        RsaCipher rsaCipher = new RsaCipher();
        rsaCipher.init(true, param);
        return rsaCipher.getInputBlockSize();
    }

    /**
     * keySize is in bits. For example, 256 gives 32 random bytes.
     */
    public static ByteArrayKey generateSymmetricKey(int keySize) {
        byte[] bytes = new byte[keySize/8];
        getSecureRandom().nextBytes(bytes);
        return new ByteArrayKey(bytes);
    }

    /**
     * An IOException from parsing is rethrown unchecked. An encoding of a key of another type
     * fails the cast with ClassCastException.
     */
    public static RsaPublicKey parsePublicKey(byte[] encoded) {
        try {
            return (RsaPublicKey)
                    PublicKeyLoader.loadPublicKey(encoded);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static byte[] getKeyBytes(ByteArrayKey key) {
        return key.getKey();
    }

    public static ByteArrayKey wrapKey(byte[] key) {
        return new ByteArrayKey(key);
    }

    public static RsaPrivateCrtKey parsePrivateKey(byte[] encoded) {
        try {
            return (RsaPrivateCrtKey)PrivateKeyLoader.loadPrivateKey(encoded);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Copies all CRT components into a key structure and wraps it with the rsaEncryption algorithm
     * identifier before encoding.
     */
    public static byte[] encodePrivateKey(RsaPrivateCrtKey key) {
        try {
            RsaPrivateKey struct = new RsaPrivateKey(
                key.getModulus(),
                key.getPublicExponent(),
                key.getExponent(),
                key.getP(), key.getQ(),
                key.getDP(), key.getDQ(), key.getQInv()
            );
            return new KeyInfo(
                new AlgorithmIdentifier(PkcsObjectIds.rsaEncryption),
                struct.toAsn1Object()
            ).getEncoded();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Encodes the modulus and exponent together with the rsaEncryption algorithm identifier.
     */
    public static byte[] encodePublicKey(RsaPublicKey key) {
        try {
            RsaPublicKeyStructure struct = new RsaPublicKeyStructure(
                key.getModulus(), key.getExponent());
            return new AlgorithmAndData(
                new AlgorithmIdentifier(PkcsObjectIds.rsaEncryption),
                struct
            ).getEncoded();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static byte[] encrypt(RsaPublicKey key, byte[] plainText) throws InvalidCipherTextException {
        return processRsa(key, plainText, true);
    }

    public static byte[] decrypt(RsaPublicKey key, byte[] cipherText) throws InvalidCipherTextException {
        return processRsa(key, cipherText, false);
    }

    /**
     * Both directions use the given key, wrapped together with the shared secure random, and
     * process the whole array as one block.
     */
    private static byte[] processRsa(RsaPublicKey key, byte[] plainText, boolean forEncryption) throws InvalidCipherTextException {
        RsaCipher rsaCipher = new RsaCipher();
        rsaCipher.init(forEncryption, key);

        RsaBlockCipher rsa = new RsaBlockCipher(rsaCipher);
        rsa.init(forEncryption, new SecureRandomHolder(
        key, getSecureRandom()));
        return rsa.processBlock(plainText, 0, plainText.length);
    }

    /**
     * Signs a SHA-256 digest of the whole input. verify checks it the same way with the key in
     * verification mode.
     */
    public static byte[] sign(RsaPublicKey key, byte[] plain) throws InvalidCipherTextException {
        RsaDigestSigner rsa = new RsaDigestSigner(new Sha256Digest());
        rsa.init(true, key);
        rsa.update(plain, 0, plain.length);
        return rsa.generateSignature();
    }

    public static boolean verify(RsaPublicKey key, byte[] plain, byte[] signature) {
        RsaDigestSigner rsa = new RsaDigestSigner(new Sha256Digest());
        rsa.init(false, key);
        rsa.update(plain, 0, plain.length);
        return rsa.verifySignature(signature);
    }

    /**
     * A null sequence bypasses the shared provider: a new Java AES transform is used with no IV.
     * Otherwise the IV is derived from the key and sequence.
     */
    public static ByteBuffer processBuffer(ByteArrayKey key, ByteBuffer buffer, int[] sequence, boolean forKey, boolean forEncryption) {
        if (sequence == null) {
            return new JavaAESEncryption().transform(key, buffer, null, forKey, forEncryption);
        }
        byte[] initialVector = deriveIv(key, sequence);
        return getCipherProvider().transform(key, buffer, initialVector, forKey, forEncryption);
    }

    /**
     * Created on first call and then reused, so later changes to nativeEnabled no longer change
     * the provider.
     */
    private static BufferTransformer getCipherProvider() {
        if (null == cipherProvider) {
            cipherProvider = createCipherProvider();
        }
        return cipherProvider;
    }

    /**
     * Same provider and IV choice as processBuffer, but the input is written into dst instead of a
     * returned buffer.
     */
    public static void processBuffers(ByteArrayKey key, ByteBuffer src, ByteBuffer dst, int[] sequence, boolean forKey, boolean forEncryption) {
        if (sequence == null) {
            new JavaAESEncryption().transformInPlace(key, src, dst, null, forKey, forEncryption);
            return;
        }
        byte[] initialVector = deriveIv(key, sequence);
        getCipherProvider().transformInPlace(key, src, dst, initialVector, forKey, forEncryption);
    }

    /**
     * Always returns 16 bytes.
     */
    private static byte[] deriveIv(ByteArrayKey key, int[] sequence) {
        byte[] initialVector;
        // An empty sequence or a first element of 0 gives an all-zero IV.
        if (sequence.length == 0 || sequence[0] == 0) {
            initialVector = new byte[16];
        } else {
            initialVector = new byte[16];
            ByteCodecUtil.writeIntBigEndian(sequence[0], initialVector, 0, 4);
            // Indexes wrap modulo the length, so {7, 9} fills the four words as 7, 9, 7, 9.
            ByteCodecUtil.writeIntBigEndian(sequence[1 % sequence.length], initialVector, 4, 4);
            ByteCodecUtil.writeIntBigEndian(sequence[2 % sequence.length], initialVector, 8, 4);
            ByteCodecUtil.writeIntBigEndian(sequence[3 % sequence.length], initialVector, 12, 4);
            Digest dig = new Sha256Digest();
            byte[] aesKey = getKeyBytes(key);
            dig.update(aesKey, 0, aesKey.length);
            dig.update(initialVector, 0, initialVector.length);
            byte[] temp = new byte[dig.getDigestSize()];
            dig.doFinal(temp, 0);
            // The IV is bytes 2 to 17 of SHA-256 over the key bytes followed by the 16 sequence
            // bytes.
            System.arraycopy(temp, 2, initialVector, 0, 16);
        }
        return initialVector;
    }

    /**
     * Equality and hash both use the key bytes' contents, so the two stay consistent for equal
     * keys.
     */
    public static boolean keysEqual(ByteArrayKey key, ByteArrayKey key2) {
        return ByteCodecUtil.equals(key.getKey(), key2.getKey());
    }

    public static int keyHash(ByteArrayKey key) {
        return Arrays.hashCode(key.getKey());
    }

    /**
     * Returns SHA-1, and newAlternateDigest returns MD5, both wrapped as digest engines.
     */
    public static DigestEngine newDigest() {
        return new DigestEngineAdapter(new Sha1Digest());
    }

    public static DigestEngine newAlternateDigest() {
        return new DigestEngineAdapter(new Md5Digest());
    }

    /**
     * Native SHA-256 is tried only while nativeEnabled is set and no earlier attempt failed. A
     * successful native digest returns before the flag is touched.
     */
    public static DigestEngine getSha256Digest() {
        if (nativeEnabled && !sha256Unavailable) {
            try {
                if (NativeEncryptionLib.supportsSHA256Digest()) {
                    return new NativeSHA256Digest();
                } else {
                    log.debug("Using Java digest library as native library does not support SHA-256");
                }
            } catch (ExceptionInInitializerError ex) {
                log.warn("Could not load native encryption library", ex);
            } catch (UnsatisfiedLinkError ex) {
                log.warn("Could not load native encryption library", ex);
            } catch (NoClassDefFoundError ex) {
                log.warn("Could not load native encryption library", ex);
            }
            // Reached after a load error or a lack of support, so later calls go straight to the
            // Java digest.
            sha256Unavailable = true;
        }
        return new DigestEngineAdapter(new Sha256Digest());
    }

    public static byte[] hmacSha256(ByteArrayKey key, byte[] sequence) {
        return hmacWithDigest(key, sequence, getSha256Digest());
    }

    /**
     * The digest is exposed to the HMAC under the name SHA-256 whatever engine is passed, and the
     * asserts expect a 32-byte result.
     */
    static byte[] hmacWithDigest(ByteArrayKey key,
            byte[] sequence, DigestEngine  digest) {
        try {
            HmacCalculator mac = new HmacCalculator(
                    new DigestAdapter(digest, "SHA-256"));
            mac.init(key);
            mac.update(sequence, 0, sequence.length);
            int size = mac.getMacSize();
            assert 32 ==size;
            byte[] hmac = new byte[size];
            int bytes = mac.doFinal(hmac, 0);
            assert size==bytes;
            return hmac;
        } finally {
            // The digest is disposed even when HMAC computation throws, so callers must not reuse
            // it.
            digest.dispose();
        }
    }

    /**
     * Returns a plain MD5 digest, not a keyed MAC.
     */
    public static Digest newMac() {
        return new Md5Digest();
    }
}
