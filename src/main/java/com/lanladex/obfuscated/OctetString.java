package com.lanladex.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * ASN.1 BIT STRING: a count of unused bits in the last byte, then the bytes.
 */
public class OctetString extends SerializableValue {

    private final byte[] data;
    private final int padBits;

    public OctetString(byte[] data, int padBits) {
        this.data = data;
        this.padBits = padBits;
    }

    /**
     * The DER encoding of the object, as whole bytes.
     */
    public OctetString(AvnProvider obj) {
        try {
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            DEROutputStream dOut = new DEROutputStream(bOut);
            dOut.writeObject(obj);
            dOut.close();
            this.data = bOut.toByteArray();
            this.padBits = 0;
        } catch (IOException e) {
            throw new IllegalArgumentException("Error processing object : " + e.toString());
        }
    }

    /**
     * From the contents octets of an encoding: the pad-bit count, then the data.
     */
    static OctetString fromContents(byte[] contents) {
        int padBits = contents[0];
        byte[] data = new byte[contents.length - 1];
        System.arraycopy(contents, 1, data, 0, data.length);
        return new OctetString(data, padBits);
    }

    public static OctetString getInstance(Object obj) {
        if (obj == null || obj instanceof OctetString) {
            return (OctetString) obj;
        }
        if (obj instanceof ValueSetContainer) {
            return fromContents(((ValueSetContainer) obj).getOctets());
        }
        if (obj instanceof TypedValueKey) {
            return getInstance(((TypedValueKey) obj).getValueKey());
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public byte[] getBytes() {
        return data;
    }

    @Override
    void writeTo(DEROutputStream out) throws IOException {
        byte[] bytes = new byte[data.length + 1];
        bytes[0] = (byte) padBits;
        System.arraycopy(data, 0, bytes, 1, data.length);
        out.writeTaggedBytes(0x03, bytes);
    }

    @Override
    boolean isEqualTo(Asn1Object o) {
        if (!(o instanceof OctetString)) {
            return false;
        }
        OctetString other = (OctetString) o;
        return padBits == other.padBits && ByteArrays.areEqual(data, other.data);
    }

    @Override
    public int hashCode() {
        return padBits ^ ByteArrays.hashCode(data);
    }
}
