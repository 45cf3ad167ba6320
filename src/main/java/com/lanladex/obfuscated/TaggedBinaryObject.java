/*
 * An ASN.1 application-class tagged object holding its tag, a constructed flag and the raw content
 * bytes. The vector constructor concatenates the DER encodings of its elements in order as the
 * content and marks the object constructed. writeTo emits the identifier flags, tag and content
 * through DEROutputStream. Equality and hashing both use the same three fields.
 */
package com.lanladex.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TaggedBinaryObject extends SerializableValue {
    private final boolean constructed;
    private final int tag;
    private final byte[] contents;

    TaggedBinaryObject(boolean constructed, int tag, byte[] contents) {
        this.constructed = constructed;
        this.tag = tag;
        this.contents = contents;
    }

    public TaggedBinaryObject(int tag, EmptyBaseRecord vect) {
        this.tag = tag;
        this.constructed = true;

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        int i = 0;
        try {
            // Encodings are appended in vector order; an empty vector gives empty contents.
            while (i != vect.size()) {
                DerEncodedObject obj = (DerEncodedObject) vect.get(i);
                bOut.write(obj.getEncoded());
                i++;
            }
        } catch (IOException ioe) {
            // An encoding failure is turned into an unchecked IllegalStateException.
            throw new IllegalStateException("malformed object: " + ioe);
        }

        contents = bOut.toByteArray();
    }

    @Override
    void writeTo(DEROutputStream out) throws IOException {
        // 0x40: application class, 0x20: constructed
        int flags = 64;
        if (constructed) {
            // A constructed object therefore writes the flags 0x60; a primitive one writes 0x40.
            flags |= 0x20;
        }

        out.writeTaggedWithNumber(flags, tag, contents);
    }

    @Override
    boolean isEqualTo(Asn1Object o) {
        if (!(o instanceof TaggedBinaryObject)) {
            return false;
        }

        TaggedBinaryObject other = (TaggedBinaryObject) o;

        return (constructed == other.constructed) && (tag == other.tag)
                && ByteArrays.areEqual(contents, other.contents);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that isEqualTo compares, so equal objects hash alike.
        return (constructed ? 1 : 0) ^ tag ^ ByteArrays.hashCode(contents);
    }
}
