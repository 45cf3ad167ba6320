/*
 * Short key made of five bytes. It can be built from raw bytes, from the first five bytes of a
 * HashKey, or from the first five bytes of a digest taken over a stream or a given digester. Keys
 * are compared byte by byte and written as five raw bytes or as ten upper-case hex characters.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class FiveByteKey implements Comparable {
    /**
     * Always five bytes long. The array passed in is stored by reference, and getKeyBytes hands
     * the same array out.
     */
    protected byte[] keyBytes;

    public FiveByteKey(byte[] keyBytes) {
        assert keyBytes.length == 5;
        setKeyBytes(keyBytes);
    }

    public FiveByteKey(HashKey key) {
        byte[] b = new byte[5];
        System.arraycopy(key.getKey(), 0, b, 0, 5);
        setKeyBytes(b);
    }

    public FiveByteKey(InputStream is) throws IOException {
        // The stream is read through to its end by the digester. Only the leading five digest
        // bytes are kept.
        MessageDigester dig = new MessageDigester(ByteConfig.SEED_2);
        dig.digestStream(is);
        byte[] b = new byte[5];
        System.arraycopy(dig.digest(), 0, b, 0, 5);
        setKeyBytes(b);
    }

    public FiveByteKey(MessageDigester dig) {
        byte[] d = dig.digest();
        byte[] b = new byte[5];
        System.arraycopy(d, 0, b, 0, 5);
        setKeyBytes(b);
    }

    /**
     * Consumes exactly five bytes from the buffer's current position.
     */
    public static FiveByteKey readFrom(ByteBuffer buf) {
        byte[] keyBytes = new byte[5];
        buf.get(keyBytes);
        return new FiveByteKey(keyBytes);
    }

    /**
     * Returns the argument's byte minus this key's byte at the first position where they differ.
     * Bytes are signed, so for 0x03 against 0x01 the result is 2, and for 0x80 against 0x01 it is
     * -129.
     */
    public int compareKeys(FiveByteKey fiveByteKey) {
        for (int i = 0; i != 5; i++) {
            if (fiveByteKey.keyBytes[i] != this.keyBytes[i]) {
                return fiveByteKey.keyBytes[i] - this.keyBytes[i];
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (compareKeys((FiveByteKey) o) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Byte 0 is not used. Each byte is sign-extended before the shift, so a negative byte also
        // changes the higher bits.
        return (this.keyBytes[1] << 24) + (this.keyBytes[2] << 16) + (this.keyBytes[3] << 8) + this.keyBytes[4];
    }

    /**
     * Returns the internal array, so any change by the caller changes this key.
     */
    public byte[] getKeyBytes() {
        return this.keyBytes;
    }

    private void setKeyBytes(byte[] keyBytes) {
        assert keyBytes.length == 5;
        this.keyBytes = keyBytes;
    }

    public short getMiniKey() {
        return HashKey.getMiniKey(this.keyBytes);
    }

    // Upper-case hex representation of the five key bytes
    @Override
    public String toString() {
        char[] out = new char[10];
        int i = 0;
        while (i < 5) {
            byte value = this.keyBytes[i];
            // The shift keeps the sign, giving -8..7 for negative bytes. Adding 16 turns that into
            // 8..15. For 0xA5 (-91), -91 >> 4 is -6, and -6 + 16 = 10, which gives 'A'.
            int k = value >> 4;
            if ((k >> 4) < 0) {
                k += 16;
            }
            char b = (char) k;
            // Digits above 9 map to 'A'..'F' through +55, and 0..9 map to '0'..'9' through +48.
            // The low nibble of 0xA5 is 5, which gives '5', so the text is "A5".
            if (b > '\t') {
                out[i * 2] = (char) (b + 55);
            } else {
                out[i * 2] = (char) (b + 48);
            }
            char b2 = (char) (value & 15);
            if (b2 > '\t') {
                out[(i * 2) + 1] = (char) (b2 + 55);
            } else {
                out[(i * 2) + 1] = (char) (b2 + 48);
            }
            i++;
        }
        return new String(out);
    }

    public void toBytes(ByteBuffer buf) {
        buf.put(this.keyBytes);
    }

    public int compareTo(Object o) {
        return compareKeys((FiveByteKey) o);
    }
}
