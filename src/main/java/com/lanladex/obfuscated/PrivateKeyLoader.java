/*
 * Turns serialised key bytes into an RSA private CRT key. The bytes are deserialised and wrapped
 * as KeyInfo, and parseKeyInfo copies all eight RSA components when the algorithm id is
 * rsaEncryption; any other algorithm throws RuntimeException.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public class PrivateKeyLoader {
    public static PrivacyFlag loadPrivateKey(byte[] data) throws IOException {

        SerializableValue obj = SerializableValue.deserialize(data);
        KeyInfo info = KeyInfo.fromObject(obj);

        return parseKeyInfo(info);
    }

    public static PrivacyFlag parseKeyInfo(KeyInfo info) {
        if (info.getAlgorithm().getId().equals(PkcsObjectIds.rsaEncryption)) {
            RsaPrivateKey key = new RsaPrivateKey((IndexedValueList) info.getKeyData());

            return new RsaPrivateCrtKey(key.getModulus(), key.getPublicExponent(), key.getPrivateExponent(),
                    key.getPrime1(), key.getPrime2(), key.getExponent1(), key.getExponent2(), key.getCoefficient());
        } else {
            throw new RuntimeException("algorithm identifier in key not recognised");
        }
    }

}
