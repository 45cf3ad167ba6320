/*
 * Message carrying a list of ElementKey values and a boolean flag, with a tagged binary body.
 * writeBody writes the superclass body and reserves a count byte, then writes each present
 * attribute as an entry with a tag and a patched length. readBody reads the count and loops over
 * the entries, matching known tags and passing any other to addEntry. The int tags used in both
 * methods must stay equal for a written message to read back.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ElementKeyListMessage2 extends FriendAffect {

    private boolean flag;
    /**
     * Raw list that the writer casts to ArrayList<ElementKey>, so it must hold only ElementKey
     * values; when null, the keys entry is left out of the body.
     */
    private ArrayList keys;

    /**
     * Create message
     *
     * @param contentKeys element keys
     * @param setClear    flag
     */
    public ElementKeyListMessage2(ArrayList contentKeys, boolean setClear) {
        this.flag = setClear;
        this.keys = contentKeys;
    }

    public ElementKeyListMessage2(ElementKey contentKey, boolean setClear) {
        // Wraps the single key in a new one-element list so both constructors share the list form.
        this(singletonList(contentKey), setClear);
    }

    private static ArrayList singletonList(ElementKey contentKey) {
        ArrayList list = new ArrayList();
        list.add(contentKey);
        return list;
    }

    @Override
    public short getType() {
        return 1414;
    }

    /**
     * Empty constructor for binary deserialization
     */
    public ElementKeyListMessage2() {
    }

    @Override
    public int readBody(java.nio.ByteBuffer buf) {
        int readPositionMain = super.readBody(buf);
        int serializationModeCurrent;
        int valueByteLengthCurrent;
        int indexBodyCurrent;
        // Number of tagged entries that follow, as filled in by writeEntries on the writing side.
        byte numberElement = buf.get();

        // count body
        for (int i = 0; i < numberElement; ++i) {
            serializationModeCurrent = BinaryCodec.readEncodedShort(buf);
            indexBodyCurrent = buf.getInt();
            // Position just after the entry header, kept for checkReadLength once the value has
            // been consumed.
            valueByteLengthCurrent = buf.position();

            // Tags are matched against the same constants writeBody passes to reserveLength; any
            // other tag goes to addEntry with its mode and the superclass read size.
            switch (indexBodyCurrent) {
                case 21620877: { // keys
                    // The list length uses the packed-int form that writePackedInt produces, and a
                    // fresh list replaces any existing one.
                    int lengthList = BinaryCodec.readPackedInt(buf);
                    this.keys = new ArrayList();
                    for (int Sdex = 0; Sdex < lengthList; Sdex++) {
                        ElementKey elementKey3 = ElementKey.createFromData(buf);
                        this.keys.add(elementKey3);
                    }
                    break;
                }
                case -529395963: { // flag
                    this.flag = BinaryCodec.readBoolean(buf);
                    break;
                }
                default:
                    addEntry(buf, serializationModeCurrent, indexBodyCurrent, readPositionMain);

            }
            this.checkReadLength(buf, valueByteLengthCurrent, serializationModeCurrent, indexBodyCurrent);

        }

        // Adds one, for the count byte, to the size returned by the superclass reader.
        readPositionMain += 1; // count number of elements
        return readPositionMain;
    }

    @Override
    public int writeBody(java.nio.ByteBuffer buf) {
        int serializationModeCurrent = 0;
        int quantityMarkedCurr = 0;
        int serializationModeReserved;
        int totalSize = 0;

        totalSize += super.writeBody(buf);
        // Placeholder for the entry count, which is known only after the optional keys entry, so
        // writeEntries fills it at the end.
        serializationModeReserved = reserveByte(buf);

        // attribute flag
        serializationModeCurrent++;
        // reserveLength writes the tag and leaves room for the value length, which patchLength
        // fills once the value bytes are in the buffer.
        quantityMarkedCurr = reserveLength(buf, -529395963);
        BinaryCodec.writeBoolean(this.flag, buf);
        this.patchLength(buf, quantityMarkedCurr);

        // attribute keys
        if (keys != null) {
            // The flag entry is always written, so the count is 1 when keys is null and 2 when it
            // is set.
            serializationModeCurrent++;
            quantityMarkedCurr = reserveLength(buf, 21620877);
            // size of the array -> in packedint
            int length33 = keys.size();
            BinaryCodec.writePackedInt(length33, buf);
            for (ElementKey elementKey3 : (ArrayList<ElementKey>) this.keys) {
                elementKey3.toBytes(buf);
                // Counting down from the written size lets the assert check that the loop wrote
                // exactly as many keys as the length that precedes them.
                length33--;
            }
            assert (length33 == 0);
            this.patchLength(buf, quantityMarkedCurr);
        }

        // number of elements written
        writeEntries(buf, (byte) serializationModeCurrent, serializationModeReserved, totalSize);

        totalSize += 1; // count number of elements
        return totalSize;

    }

}
