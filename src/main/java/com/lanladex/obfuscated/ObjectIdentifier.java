/*
 * Holds an ASN.1 object identifier as its dotted string and converts it to and from the DER
 * contents octets. The string constructor validates the text, while the byte constructor decodes
 * base-128 subidentifiers and switches to BigInteger once a value grows too large for a long.
 * getBody and writeField encode in the opposite direction, and writeTo emits the result under tag
 * 0x06. Equality and hashing use only the dotted string.
 */
package com.lanladex.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * ASN.1 OBJECT IDENTIFIER, given in dotted form such as "1.2.840.113549.1.1.1".
 */
public class ObjectIdentifier extends SerializableValue {

    private final String id;

    /**
     * Rejects anything isValid refuses, such as "3.1", whose first arc is above 2, or "1.2.",
     * which ends in a dot.
     */
    public ObjectIdentifier(String id) {
        if (!isValid(id)) {
            throw new IllegalArgumentException("string " + id + " not an OID");
        }
        this.id = id;
    }

    /**
     * Decodes the contents octets of an encoded identifier.
     */
    ObjectIdentifier(byte[] bytes) {
        StringBuilder buf = new StringBuilder();
        long value = 0;
        BigInteger bigValue = null;
        boolean first = true;
        for (int i = 0; i != bytes.length; i++) {
            int b = bytes[i] & 0xff;
            // Values accumulate in a long while they stay below 2^55; after that, another 7-bit
            // shift could overflow, so the rest of that subidentifier continues in a BigInteger.
            if (value < 0x80000000000000L && bigValue == null) {
                value = value * 128 + (b & 0x7f);
                if ((b & 0x80) == 0) {
                    // A first subidentifier of 42 appends '1' and leaves 2, so the text starts
                    // "1.2"; any value of 80 or more goes to arc 2, with the remainder kept as the
                    // second arc.
                    if (first) {
                        // the first subidentifier holds the first two arcs: 40 * x + y
                        if (value < 40) {
                            buf.append('0');
                        } else if (value < 80) {
                            buf.append('1');
                            value -= 40;
                        } else {
                            buf.append('2');
                            value -= 80;
                        }
                        first = false;
                    }
                    buf.append('.').append(value);
                    value = 0;
                }
            } else {
                // The long built so far seeds the BigInteger, and both are reset once the
                // subidentifier's last byte (high bit clear) is read.
                if (bigValue == null) {
                    bigValue = BigInteger.valueOf(value);
                }
                bigValue = bigValue.shiftLeft(7).or(BigInteger.valueOf(b & 0x7f));
                if ((b & 0x80) == 0) {
                    buf.append('.').append(bigValue);
                    bigValue = null;
                    value = 0;
                }
            }
        }
        this.id = buf.toString();
    }

    public String getId() {
        return id;
    }

    public static ObjectIdentifier getInstance(Object obj) {
        if (obj == null || obj instanceof ObjectIdentifier) {
            return (ObjectIdentifier) obj;
        }
        if (obj instanceof TypedValueKey) {
            return getInstance(((TypedValueKey) obj).getValueKey());
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    /**
     * Requires a first arc of 0, 1 or 2 followed by a dot, then scans right to left so that each
     * dot has at least one digit after it and the string ends in a digit; "1.2.840" passes, while
     * "1..2" and "1.2." fail.
     */
    private static boolean isValid(String id) {
        if (id == null || id.length() < 3 || id.charAt(1) != '.') {
            return false;
        }
        char first = id.charAt(0);
        if (first < '0' || first > '2') {
            return false;
        }
        boolean digitSeen = false;
        for (int i = id.length() - 1; i >= 2; i--) {
            char ch = id.charAt(i);
            if ('0' <= ch && ch <= '9') {
                digitSeen = true;
            } else if (ch == '.') {
                if (!digitSeen) {
                    return false;
                }
                digitSeen = false;
            } else {
                return false;
            }
        }
        return digitSeen;
    }

    private static void writeField(ByteArrayOutputStream out, BigInteger fieldValue) {
        // Seven bits per byte, rounded up, so 840 (10 bits) needs 2 bytes and is written as 0x86
        // 0x48; zero has bitLength 0 and is written as a single 0 byte.
        int byteCount = (fieldValue.bitLength() + 6) / 7;
        if (byteCount == 0) {
            out.write(0);
        } else {
            BigInteger tmp = fieldValue;
            byte[] tmpValue = new byte[byteCount];
            // Fills from the end so the lowest 7 bits land in the last byte; every byte gets the
            // continuation bit, and the last one has it cleared afterwards.
            for (int i = byteCount - 1; i >= 0; i--) {
                tmpValue[i] = (byte) ((tmp.intValue() & 0x7f) | 0x80);
                tmp = tmp.shiftRight(7);
            }
            tmpValue[byteCount - 1] &= 0x7f;
            out.write(tmpValue, 0, tmpValue.length);
        }
    }

    /**
     * The contents octets: the first two arcs combined as 40 * x + y, then each further arc in
     * base 128, high bit set on all bytes but the last of each.
     */
    private byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String[] arcs = id.split("\\.");
        // For "1.2.840" this first field is 1 * 40 + 2 = 42, which the byte constructor splits
        // back into "1.2".
        BigInteger first = new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(arcs[1]));
        writeField(out, first);
        for (int i = 2; i < arcs.length; i++) {
            writeField(out, new BigInteger(arcs[i]));
        }
        return out.toByteArray();
    }

    @Override
    void writeTo(DEROutputStream out) throws IOException {
        out.writeTaggedBytes(0x06, getBody());
    }

    @Override
    boolean isEqualTo(Asn1Object o) {
        return o instanceof ObjectIdentifier && id.equals(((ObjectIdentifier) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
