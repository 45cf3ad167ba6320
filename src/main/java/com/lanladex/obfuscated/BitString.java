/*
 * Wraps a byte array as a serializable value that encodes itself with tag 28. Its text form is
 * built from that full encoding as hex, and equality and hashing both use that text form, so the
 * three always agree.
 */
package com.lanladex.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitString extends SerializableValue {

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    private byte[] bytes;

    public BitString(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getString() {
        // The text form is "#" followed by the hex of the full encoded object, not just the raw
        // bytes.
        StringBuffer buf = new StringBuffer("#");
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        Asn1ObjectWriter aOut = new Asn1ObjectWriter(bOut);

        try {
            aOut.writeObject(this);
        } catch (IOException e) {
            // A write into an in-memory stream is turned into an unchecked exception, so callers
            // of getString need not handle IOException.
            throw new RuntimeException(
                    "internal error encoding BitString");
        }

        byte[] string = bOut.toByteArray();

        for (int i = 0; i != string.length; i++) {
            // Each byte becomes two uppercase hex digits, high nibble first; the mask after the
            // unsigned shift drops the sign-extended bits, so byte -91 (0xA5) gives "A5".
            buf.append(HEX_DIGITS[(string[i] >>> 4) & 0xf]);
            buf.append(HEX_DIGITS[string[i] & 0xf]);
        }

        return buf.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    public byte[] getBytes() {
        // Returns the stored array itself, so caller changes show up in later encodings and
        // comparisons.
        return bytes;
    }

    @Override
    void writeTo(DEROutputStream out) throws IOException {
        out.writeTaggedBytes(28, getBytes());
    }

    @Override
    boolean isEqualTo(Asn1Object other) {
        if (!(other instanceof BitString)) {
            return false;
        }

        // Matching hex text means matching encodings, which keeps this consistent with hashCode.
        return getString().equals(((BitString) other).getString());
    }

    @Override
    public int hashCode() {
        return getString().hashCode();
    }
}
