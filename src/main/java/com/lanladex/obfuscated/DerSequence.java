package com.lanladex.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * ASN.1 SEQUENCE written in DER form.
 */
public class DerSequence extends IndexedValueList {

    public DerSequence() {
    }

    public DerSequence(EmptyBaseRecord v) {
        for (int i = 0; i != v.size(); i++) {
            add(v.get(i));
        }
    }

    /**
     * The elements are encoded first so the length is known; 0x30 is the tag of a constructed
     * SEQUENCE.
     */
    @Override
    void writeTo(DEROutputStream out) throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        DEROutputStream dOut = new DEROutputStream(bOut);
        Enumeration e = elements();
        while (e.hasMoreElements()) {
            dOut.writeObject(e.nextElement());
        }
        dOut.close();
        out.writeTaggedBytes(0x30, bOut.toByteArray());
    }
}
