package com.lanladex.obfuscated;

import java.io.OutputStream;

/**
 * BER writer: constructed objects that support it write themselves in indefinite-length form to
 * this stream.
 */
public class IndefiniteSet extends DEROutputStream {

    public IndefiniteSet(OutputStream os) {
        super(os);
    }
}
