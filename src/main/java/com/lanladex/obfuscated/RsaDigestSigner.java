package com.lanladex.obfuscated;

import java.io.IOException;

import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * PKCS#1 v1.5 signatures: the digest of the signed data, wrapped in a DER DigestInfo naming the
 * digest algorithm, is encrypted with the private key.
 */
public class RsaDigestSigner {

    private final Digest digest;
    private final ObjectIdentifier digestOid;
    private final RsaBlockCipher rsaEngine = new RsaBlockCipher(new RsaCipher());

    public RsaDigestSigner(Digest digest) {
        this.digest = digest;
        this.digestOid = digestOid(digest.getAlgorithmName());
    }

    private static ObjectIdentifier digestOid(String algorithm) {
        if ("SHA-256".equals(algorithm)) {
            return OidConstants.sha256Oid;
        }
        if ("SHA-1".equals(algorithm)) {
            return ObjectIdentifiers.sha1Oid;
        }
        if ("MD5".equals(algorithm)) {
            return PkcsObjectIds.md5Digest;
        }
        throw new IllegalArgumentException("no object identifier for digest " + algorithm);
    }

    /**
     * @param forSigning true to sign with a private key, false to verify with a public key.
     */
    public void init(boolean forSigning, CipherParameters param) {
        digest.reset();
        rsaEngine.init(forSigning, param);
    }

    public void update(byte[] in, int inOff, int len) {
        digest.update(in, inOff, len);
    }

    public byte[] generateSignature() throws InvalidCipherTextException {
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        byte[] data = derEncode(hash);
        return rsaEngine.processBlock(data, 0, data.length);
    }

    public boolean verifySignature(byte[] signature) {
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        byte[] sig;
        try {
            sig = rsaEngine.processBlock(signature, 0, signature.length);
        } catch (Exception e) {
            return false;
        }
        byte[] expected = derEncode(hash);
        if (sig.length != expected.length) {
            return false;
        }
        int diff = 0;
        for (int i = 0; i < sig.length; i++) {
            diff |= sig[i] ^ expected[i];
        }
        return diff == 0;
    }

    /**
     * DigestInfo: SEQUENCE { digestAlgorithm SEQUENCE { OBJECT IDENTIFIER, NULL }, digest OCTET
     * STRING }.
     */
    private byte[] derEncode(byte[] hash) {
        EmptyBaseRecord algorithm = new EmptyBaseRecord();
        algorithm.add(digestOid);
        algorithm.add(null); // written as NULL parameters
        EmptyBaseRecord v = new EmptyBaseRecord();
        v.add(new DerSequence(algorithm));
        v.add(new SerializedBlob(hash));
        try {
            return new DerSequence(v).getEncoded("DER");
        } catch (IOException e) {
            throw new IllegalStateException("cannot encode digest info: " + e.getMessage());
        }
    }
}
