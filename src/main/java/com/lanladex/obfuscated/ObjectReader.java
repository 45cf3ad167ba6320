/*
 * Builds a record from a buffer by the type code peeked from it. Codes 8 to 15 map to specific
 * record classes, and every other code is passed to MessageFactory6.parseMessage.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.nio.ByteBuffer;

public class ObjectReader {

    public static final byte quotaTypeCode = (byte)EServerType.QUOTA.ordinal();

    /**
     * Reads a single object from input with automatic detection of its type.
     */
    public static TaggedRecord2 readObject(ByteBuffer input) {
        int tc = TaggedRecord2.peekType(input);
        switch (tc) {
        case 8:
            return new SignatureElement(input);
        case 9:
            return new ElementKeysMessage(input);
        case 10:
            return new SignedElementRecord2(input);
        case 11:
            return new ElementKeyArray(input);
        case 12:
            return new KeyedRecord(input);
        case 13:
            return new FragmentListMessage(input);
        case 14:
            return new NumericRecordMessage(input);
        case 15:
            return new FragmentSet(input);
        default:
            return MessageFactory6.parseMessage(input);
        }
    }

}
