/*
 * Message type 1405 carrying an optional name, an optional name path and an optional array of
 * element keys as tagged attributes. Each attribute is a length, an int type code and a body.
 * Unknown types are handed to the base record's entry handling, and every attribute's consumed
 * length is checked against its declared length.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementListMessage extends AbstractRecord {

    private String name;
    private ElementKey[] elementKeys;
    private NamePath path;
    
    @Override
    public short getType() {
        return 1405;
    }

    @Override
    public int readBody(ByteBuffer p) {
        int total = super.readBody(p);
        // The attribute count is a single byte, which writeBody reserves with reserveByte and
        // fills later through writeEntries.
        int attributeCount = p.get();
        for (int i = 0; i < attributeCount; ++i) {
            int attrLength = BinaryCodec.readEncodedShort(p);
            int attrType = p.getInt();
            int oldPos = p.position();
            switch (attrType) {
                case 0x00337a8b :
                    name = BinaryCodec.readUtf16String(p);
                    break;
                case 0x00346425:
                    path = (NamePath) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(p);
                    break;
                case 0xabc2c2b5 :
                    int keyCount = BinaryCodec.readPackedInt(p);
                    // A key count that is negative or larger than the remaining bytes is rejected
                    // before the array is allocated.
                    if (keyCount < 0 || keyCount > p.remaining()) {
                        throw new BufferUnderflowException();
                    }
                    elementKeys = new ElementKey[keyCount];
                    for (int i2 = 0; i2 < keyCount; ++i2) {
                        ElementKey nextKey = ElementKey.createFromData(p);
                        elementKeys[i2] = nextKey;
                    }
                    break;
                default :
                    // Attributes this class does not recognise are kept through addEntry instead
                    // of being skipped.
                    addEntry(p, attrLength, attrType, total);
            }
            // Compares the bytes consumed since oldPos with attrLength for this attribute type.
            checkReadLength(p, oldPos, attrLength, attrType);
        }
        // The extra 1 accounts for the attribute-count byte.
        return 1 + total;
    }

    @Override
    public int writeBody(ByteBuffer p) {
        int total = super.writeBody(p);
        byte numberOfAttributes = 0;
        // The count byte is reserved before any attribute is written, because the count is known
        // only at the end.
        int reservePos = reserveByte(p);
        if (elementKeys != null) {
            ++numberOfAttributes;
            // Writes the type and leaves room for a length that patchLength fills once the body is
            // written.
            int pos = reserveLength(p, 0xabc2c2b5);
            
            BinaryCodec.writePackedInt(elementKeys.length, p);
            for (ElementKey k : elementKeys) {
                k.toBytes(p);
            }
            patchLength(p, pos);
        }

        // Write order differs from nothing on the read side, because readBody dispatches on type
        // codes and not on position.
        if (name != null) {
            ++numberOfAttributes;
            int pos = reserveLength(p, 0x00337a8b);
            BinaryCodec.writeUtf16String(name, p);
            patchLength(p, pos);
        }
        if (path != null) {
            ++numberOfAttributes;
            int pos = reserveLength(p, 0x00346425);
            path.toBytes(p);
            patchLength(p, pos);
        }
        writeEntries(p, numberOfAttributes, reservePos, total);
        return 1 + total;
    }
    
}
