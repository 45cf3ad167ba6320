package com.lanladex.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * base64 encoder implementation
 */
public class Base64Encoder {

    private static final Encoder ENCODER = new Base64StreamEncoder();

    /**
     * encode given byte array
     *
     * @param dataToEncode byte array with data that needs to be encoded
     * @return byte array with encoded data
     */
    public static byte[] encode( byte[] dataToEncode ) {
        // Base64 emits 4 bytes per started 3-byte group, e.g. 10 input bytes give (12/3)*4 = 16
        // output bytes; used only as initial capacity.
        int expectedLength = (dataToEncode.length+2)/3 * 4;
        ByteArrayOutputStream encodedData = new ByteArrayOutputStream( expectedLength );
        try {
            ENCODER.encode( dataToEncode, 0, dataToEncode.length, encodedData );
        }
        catch (IOException e) {
            // The encoder writes to an in-memory stream, so an IOException is rethrown unchecked
            // rather than declared.
            throw new RuntimeException("exception encoding base64 string: " + e);
        }
        return encodedData.toByteArray();
    }

}
