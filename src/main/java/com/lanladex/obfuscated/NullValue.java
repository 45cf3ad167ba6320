package com.lanladex.obfuscated;

/**
 * The ASN.1 NULL value: it has no content, so all of its instances are equal.
 */
public abstract class NullValue extends SerializableValue {

    @Override
    boolean isEqualTo(Asn1Object value) {
        return value instanceof NullValue;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
