package com.lanladex.obfuscated;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * OCTET STRING that writes itself to the plain and BER writers in constructed, indefinite-length
 * form, as a series of octet strings of at most 1000 bytes; the DER writer gets the primitive
 * form.
 */
public class EnumerableValueSet extends SerializedBlob {

    private static final int CHUNK_SIZE = 1000;

    public EnumerableValueSet(byte[] bytes) {
        super(bytes);
    }

    /**
     * The contents split into octet strings of CHUNK_SIZE bytes, the last one shorter.
     */
    public Enumeration getElements() {
        Vector chunks = new Vector();
        for (int i = 0; i < octets.length; i += CHUNK_SIZE) {
            int len = Math.min(CHUNK_SIZE, octets.length - i);
            byte[] chunk = new byte[len];
            System.arraycopy(octets, i, chunk, 0, len);
            chunks.addElement(new SerializedBlob(chunk));
        }
        return chunks.elements();
    }

    @Override
    void writeTo(DEROutputStream out) throws IOException {
        if (out instanceof Asn1ObjectWriter || out instanceof IndefiniteSet) {
            // 0x24 is a constructed OCTET STRING, 0x80 the indefinite length; two zero bytes end it
            out.write(0x24);
            out.write(0x80);
            Enumeration e = getElements();
            while (e.hasMoreElements()) {
                out.writeObject(e.nextElement());
            }
            out.write(0x00);
            out.write(0x00);
        } else {
            super.writeTo(out);
        }
    }
}
