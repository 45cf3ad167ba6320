/*
 * Wraps one boolean as a single byte and writes it with tag 1 through DEROutputStream, with one
 * content byte. Equality and hashing use the raw byte.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public class BooleanValue extends SerializableValue {
    byte value;
    public static final BooleanValue FALSE = new BooleanValue(false);
    public static final BooleanValue TRUE = new BooleanValue(true);

    /**
     * The first byte is kept unchanged, so a non-zero byte other than -1 prints as TRUE but is not
     * equal to TRUE.
     */
    public BooleanValue(byte[] val) {
        this.value = val[0];
    }

    public BooleanValue(boolean val) {
        // true becomes -1 (all bits set) and false becomes 0.
        this.value = val ? (byte) -1 : (byte) 0;
    }

    @Override
    void writeTo(DEROutputStream dos) throws IOException {
        byte[] bytes = new byte[1];
        bytes[0] = this.value;
        dos.writeTaggedBytes(1, bytes);
    }

    @Override
    protected boolean isEqualTo(Asn1Object o) {
        if (o == null || !(o instanceof BooleanValue)) {
            return false;
        }
        if (this.value != ((BooleanValue) o).value) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.value;
    }

    public String toString() {
        return this.value != 0 ? "TRUE" : "FALSE";
    }
}
