/*
 * Provides an ASN.1 object built from everything read off the wrapped input stream.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public class ReadableSource implements ReadProvider {
    private AsnInputStream source;

    ReadableSource(AsnInputStream input) {
        this.source = input;
    }

    public Asn1Object getSource() {
        try {
            // The stream is read on each call; nothing is cached. A read failure becomes an
            // IllegalStateException that carries only the message, not the cause.
            return new SortedSerialList(this.source.readAll(), false);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
