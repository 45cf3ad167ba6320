package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.InputStream;

/**
 * A primitive OCTET STRING being parsed: its contents can be streamed, or read whole.
 */
public class OctetStreamWrapper implements OctetStreamProvider {

    private final DefiniteLengthInputStream stream;

    OctetStreamWrapper(DefiniteLengthInputStream stream) {
        this.stream = stream;
    }

    public InputStream getOctetStream() {
        return stream;
    }

    public Asn1Object getSource() {
        try {
            return new SerializedBlob(stream.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException("IOException converting stream to byte array: " + e.getMessage());
        }
    }
}
