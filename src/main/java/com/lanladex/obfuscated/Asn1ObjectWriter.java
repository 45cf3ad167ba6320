package com.lanladex.obfuscated;

import java.io.OutputStream;

/**
 * Plain ASN.1 writer. Constructed objects that support it write themselves in indefinite-length
 * form to this stream; everything else is written as DER.
 */
public class Asn1ObjectWriter extends DEROutputStream {

    public Asn1ObjectWriter(OutputStream os) {
        super(os);
    }
}
