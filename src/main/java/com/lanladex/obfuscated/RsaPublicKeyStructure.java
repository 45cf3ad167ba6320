package com.lanladex.obfuscated;

import java.math.BigInteger;
import java.util.Enumeration;

/**
 * PKCS#1 RSAPublicKey: SEQUENCE { modulus INTEGER, publicExponent INTEGER }.
 */
public class RsaPublicKeyStructure extends DerEncodedObject {

    private final BigInteger modulus;
    private final BigInteger publicExponent;

    public RsaPublicKeyStructure(BigInteger modulus, BigInteger publicExponent) {
        this.modulus = modulus;
        this.publicExponent = publicExponent;
    }

    public RsaPublicKeyStructure(IndexedValueList seq) {
        if (seq.size() != 2) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }
        Enumeration e = seq.elements();
        modulus = EncodedInteger.getInstance(e.nextElement()).toPositiveBigInteger();
        publicExponent = EncodedInteger.getInstance(e.nextElement()).toPositiveBigInteger();
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getPublicExponent() {
        return publicExponent;
    }

    @Override
    public Asn1Object toAsn1Object() {
        EmptyBaseRecord v = new EmptyBaseRecord();
        v.add(new EncodedInteger(getModulus()));
        v.add(new EncodedInteger(getPublicExponent()));
        return new DerSequence(v);
    }
}
