/*
 * Holds raw bytes, given directly or from a provider, and writes them out as an ASN.1 OCTET STRING
 * element.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public class SerializedBlob extends ValueSetContainer {

    public SerializedBlob(byte[] raw) {
        super(raw);
    }

    public SerializedBlob(AvnProvider source) {
        super(source);
    }

    @Override
    void writeTo(DEROutputStream output) throws IOException {
        // 4 is the ASN.1 OCTET STRING tag
        output.writeTaggedBytes(4, octets);
    }
}
