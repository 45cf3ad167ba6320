/*
 * Base for ASN.1 objects that are their own ASN.1 form; subclasses must supply equality, hashing
 * and DER writing.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public abstract class Asn1Object extends DerEncodedObject {
    @Override
    public Asn1Object toAsn1Object() {
        return this;
    }

    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object o);

    abstract void writeTo(DEROutputStream out) throws IOException;
}
