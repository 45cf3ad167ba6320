/*
 * Produces an ASN.1 object by reading all remaining data from the wrapped stream into an
 * IndefiniteSequence.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public class StreamFactory2 implements ReadProvider {
    private AsnInputStream source;

    StreamFactory2(AsnInputStream source) {
        this.source = source;
    }

    public Asn1Object getSource() {
        try {
            return new IndefiniteSequence(source.readAll(), false);
        } catch (IOException e) {
            // An I/O failure becomes unchecked, keeping only the message and not the cause.
            throw new IllegalStateException(e.getMessage());
        }
    }
}
