package com.lanladex.obfuscated;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Enumeration;

/**
 * PKCS#8 PrivateKeyInfo: SEQUENCE { version INTEGER (0), algorithm AlgorithmIdentifier,
 * privateKey OCTET STRING holding the DER encoding of the key }.
 */
public class KeyInfo extends DerEncodedObject {

    private final AlgorithmIdentifier algorithm;
    private final Asn1Object keyData;

    public KeyInfo(AlgorithmIdentifier algorithm, Asn1Object keyData) {
        this.algorithm = algorithm;
        this.keyData = keyData;
    }

    public KeyInfo(IndexedValueList seq) {
        Enumeration e = seq.elements();
        BigInteger version = ((EncodedInteger) e.nextElement()).getValue();
        if (version.intValue() != 0) {
            throw new IllegalArgumentException("wrong version for private key info");
        }
        algorithm = AlgorithmIdentifier.getInstance(e.nextElement());
        try {
            keyData = new Asn1Util(((ValueSetContainer) e.nextElement()).getOctets()).readObject();
        } catch (IOException ex) {
            throw new IllegalArgumentException("Error recoverying private key from sequence");
        }
    }

    public static KeyInfo fromObject(Object obj) {
        if (obj instanceof KeyInfo) {
            return (KeyInfo) obj;
        }
        if (obj instanceof IndexedValueList) {
            return new KeyInfo((IndexedValueList) obj);
        }
        throw new IllegalArgumentException("unknown object in factory: " + (obj == null ? "null" : obj.getClass().getName()));
    }

    public AlgorithmIdentifier getAlgorithm() {
        return algorithm;
    }

    public Asn1Object getKeyData() {
        return keyData;
    }

    @Override
    public Asn1Object toAsn1Object() {
        EmptyBaseRecord v = new EmptyBaseRecord();
        v.add(new EncodedInteger(0));
        v.add(algorithm);
        v.add(new SerializedBlob(keyData));
        return new DerSequence(v);
    }
}
