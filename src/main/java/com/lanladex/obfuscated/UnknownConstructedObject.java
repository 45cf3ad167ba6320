package com.lanladex.obfuscated;

import java.io.IOException;

/**
 * An ASN.1 object of a universal type that is not otherwise supported, kept as its tag and raw
 * contents.
 */
public class UnknownConstructedObject extends SerializableValue {

    private final boolean constructed;
    private final int tag;
    private final byte[] data;

    public UnknownConstructedObject(boolean constructed, int tag, byte[] data) {
        this.constructed = constructed;
        this.tag = tag;
        this.data = data;
    }

    @Override
    void writeTo(DEROutputStream out) throws IOException {
        out.writeTaggedWithNumber(constructed ? 0x20 : 0, tag, data);
    }

    @Override
    boolean isEqualTo(Asn1Object o) {
        if (!(o instanceof UnknownConstructedObject)) {
            return false;
        }
        UnknownConstructedObject other = (UnknownConstructedObject) o;
        return constructed == other.constructed && tag == other.tag
                && ByteArrays.areEqual(data, other.data);
    }

    @Override
    public int hashCode() {
        return (constructed ? ~0 : 0) ^ tag ^ ByteArrays.hashCode(data);
    }
}
