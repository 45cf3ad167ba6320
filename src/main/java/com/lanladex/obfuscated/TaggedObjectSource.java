/*
 * Reads the whole input on demand and wraps it with the stored tag.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public class TaggedObjectSource implements ProbeAware {

    private final int tag;

    private final AsnInputStream input;

    TaggedObjectSource(int tag, AsnInputStream input) {
        this.tag = tag;
        this.input = input;
    }

    @Override
    public Asn1Object getSource() {
        try {
            return new ParamWrapper(tag, input.readAll());
        }
        catch (final IOException e) {
            // Read failures become unchecked; only the message is kept, not the IOException as
            // cause.
            throw new IllegalStateException(e.getMessage());
        }
    }
}
