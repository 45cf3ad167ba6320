/*
 * Encodes bytes as lowercase hexadecimal text written to an output stream, two characters per
 * byte. On construction it also builds a reverse table from digit characters to their values.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Convert binary data to a string of hexadecimal digits.
 */
public class HexEncoder2 implements Encoder {

    protected final byte[] hexDigits =
        { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
          'e', 'f' };

    protected final byte[] decodeTable = new byte[128];

    /**
     * Fills the 128-entry ASCII table so each digit character maps to its value, and uppercase A–F
     * share the values of their lowercase forms, e.g. 'C' and 'c' both map to 12.
     */
    protected void initTables() {
        for (int i = 0; i < hexDigits.length; i++)
            decodeTable[hexDigits[i]] = (byte) i;
        decodeTable['A'] = decodeTable['a'];
        decodeTable['B'] = decodeTable['b'];
        decodeTable['C'] = decodeTable['c'];
        decodeTable['D'] = decodeTable['d'];
        decodeTable['E'] = decodeTable['e'];
        decodeTable['F'] = decodeTable['f'];
    }

    public HexEncoder2() {
        initTables();
    }

    public int encode(byte[] data, int off, int length, OutputStream out)
        throws IOException {
        for (int i = off; i < off + length; i++) {
            // Masking makes the byte unsigned, so 0xAB gives 171: the high nibble 10 writes 'a'
            // and the low nibble 11 writes 'b'.
            int v = data[i] & 0xFF;
            out.write(hexDigits[v >>> 4]);
            out.write(hexDigits[v & 0xF]);
        }

        // Returns the number of characters written, twice the input length; a length of zero
        // writes nothing and returns 0.
        return length * 2;
    }
}
