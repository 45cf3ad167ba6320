/*
 * Converts between UTF-8 bytes and Java strings by hand. decode first counts the chars needed, two
 * for a four-byte sequence and one for any other, then fills them in a second pass; encodeChars
 * writes one to three bytes per char and four per surrogate pair.
 */
package com.lanladex.obfuscated;

import java.io.ByteArrayOutputStream;

public final class Utf8Codec {

    public static String decode(byte[] bytes) {
        int resultLength = 0;
        // The lead byte alone sets the step: 1111 prefix four bytes, 1110 three, 11 two, otherwise
        // one.
        for (int i = 0; i < bytes.length;) {
            resultLength++;
            if ((bytes[i] & 240) == 240) {
                resultLength++;
                i += 4;
            } else if ((bytes[i] & 224) == 224) {
                i += 3;
            } else if ((bytes[i] & 192) == 192) {
                i += 2;
            } else {
                i++;
            }
        }

        char[] chars = new char[resultLength];

        int j = 0;
        for (int i = 0; i < bytes.length; j++) {
            if ((bytes[i] & 240) == 240) {
                // Rebuilds the code point, subtracts 0x10000 and splits it into surrogates; e.g.
                // F0 9F 98 80 gives U+1F600, stored as D83D DE00.
                int codepoint = ((bytes[i] & 3) << 18) | ((bytes[i + 1] & 63) << 12) | ((bytes[i + 2] & 63) << 6) | (bytes[i + 3] & 63);
                codepoint -= 65536;
                char c1 = (char) (55296 | (codepoint >> 10));
                char c2 = (char) (56320 | (codepoint & 1023));
                chars[j++] = c1;
                chars[j] = c2;
                i += 4;
            } else if ((bytes[i] & 224) == 224) {
                chars[j] = (char) (((bytes[i] & 15) << 12) | ((bytes[i + 1] & 63) << 6) | (bytes[i + 2] & 63));
                i += 3;
            } else if ((bytes[i] & 208) == 208) {
                chars[j] = (char) (((bytes[i] & 31) << 6) | (bytes[i + 1] & 63));
                i += 2;
            } else if ((bytes[i] & 192) == 192) {
                chars[j] = (char) (((bytes[i] & 31) << 6) | (bytes[i + 1] & 63));
                i += 2;
            } else {
                // Any other byte maps to the char with its unsigned value.
                chars[j] = (char) (bytes[i] & 255);
                i++;
            }
        }

        return new String(chars);
    }

    public static byte[] encode(String text) {
        return encodeChars(text.toCharArray());
    }

    public static byte[] encodeChars(char[] chararray) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < chararray.length; i++) {
            // Under 128 takes one byte and under 2048 two; e.g. 'é' (233) becomes C3 A9.
            if (chararray[i] < 128) {
                b.write(chararray[i]);
            } else if (chararray[i] < 2048) {
                b.write(192 | (chararray[i] >> 6));
                b.write(128 | (chararray[i] & 63));
            } else if (chararray[i] >= '\ud800' && chararray[i] <= '\udfff') {
                char c1 = 0;
                char c2 = 0;
                if (i + 1 >= chararray.length) {
                    throw new IllegalStateException("invalid UTF-16 codepoint");
                }
                c1 = chararray[i++];
                c2 = chararray[i];
                if (c1 > '\udbff') {
                    throw new IllegalStateException("invalid UTF-16 codepoint");
                }
                int codepoint = ((c1 & 1023) << 10) | (c2 & 1023);
                codepoint += 65536;
                b.write(240 | (codepoint >> 18));
                b.write(128 | ((codepoint >> 12) & 63));
                b.write(128 | ((codepoint >> 6) & 63));
                b.write(128 | (codepoint & 63));
            } else {
                b.write(224 | (chararray[i] >> 12));
                b.write(128 | ((chararray[i] >> 6) & 63));
                b.write(128 | (chararray[i] & 63));
            }
        }
        return b.toByteArray();
    }
}
