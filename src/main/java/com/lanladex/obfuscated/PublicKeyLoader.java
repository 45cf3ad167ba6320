package com.lanladex.obfuscated;

import java.io.IOException;

/**
 * Reads a public key from its X.509 SubjectPublicKeyInfo encoding. Only RSA keys are known.
 */
public class PublicKeyLoader {

    public static PrivacyFlag loadPublicKey(byte[] data) throws IOException {
        AlgorithmAndData info = AlgorithmAndData.getInstance(SerializableValue.deserialize(data));
        if (info.getAlgorithm().getId().equals(PkcsObjectIds.rsaEncryption)) {
            RsaPublicKeyStructure key = new RsaPublicKeyStructure((IndexedValueList) info.parseData());
            return new RsaPublicKey(false, key.getModulus(), key.getPublicExponent());
        }
        throw new RuntimeException("algorithm identifier in key not recognised");
    }
}
