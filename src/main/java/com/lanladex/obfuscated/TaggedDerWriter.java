/*
 * Writes an ASN.1 tagged value in DER. The explicit form wraps the full inner encoding in a
 * constructed context tag (0xA0). The implicit form replaces the inner identifier octet with a
 * context tag that keeps its constructed bit. An empty value gives a constructed tag with no
 * content.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public class TaggedDerWriter extends TypedValueKey {

    private static final byte[] emptyBytes = new byte[0];

    public TaggedDerWriter(boolean explicit, int tagNo, AvnProvider obj) {
        super(explicit, tagNo, obj);
    }

    void writeTo(DEROutputStream out) throws IOException {
        if (!empty) {
            byte[] bytes = value.getSource().getEncoded("DER");
            if (visible) {
                out.writeTaggedWithNumber(160, index, bytes);
            } else {
                final int flags;
                // Bit 0x20 marks a constructed encoding, so 0xA0 is used for constructed values
                // and 0x80 for primitive ones.
                if ((bytes[0] & 0x20) != 0) {
                    flags = 160;
                } else {
                    flags = 128;
                }
                out.writeTag(flags, index);
                // Only the first byte, the inner identifier, is skipped; the inner length and
                // contents are copied as they are.
                out.write(bytes, 1, bytes.length - 1);
            }
        } else {
            out.writeTaggedWithNumber(160, index, emptyBytes);

        }
    }
}
