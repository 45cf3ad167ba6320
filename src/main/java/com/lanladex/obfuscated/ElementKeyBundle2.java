/*
 * Message type 2601 carrying up to three optional values: a single element key, a list of keys and
 * a NamedDataElement payload. writeBody writes each non-null value as a tagged field behind a
 * reserved length that patchLength fills in. readBody dispatches on the tag, so field order on the
 * wire does not matter, and unknown tags go to addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class ElementKeyBundle2 extends SerializableMessage {

    private ElementKey singleKey;
    private NamedDataElement payload;
    private ArrayList keys;

    @Override
    public short getType() {
        return 2601;
    }

    @Override
    public int readBody(ByteBuffer data) {
        int result = super.readBody(data);
        // Read as a signed byte, matching the byte reserved in writeBody.
        int entries = data.get();
        for (int i = 0; i < entries; i++) {
            int length = BinaryCodec.readEncodedShort(data);
            int tag = data.getInt();
            int start = data.position();
            switch (tag) {
            case 106164915: {
                ElementKey key = ElementKey.createFromData(data);
                singleKey = key;
                break;
            }
            case -370932269: {
                int keyCount = BinaryCodec.readPackedInt(data);
                // A new list replaces any earlier one, so if the keys field repeats, only the last
                // copy is kept.
                keys = new ArrayList();
                for (int j = 0; j < keyCount; j++) {
                    ElementKey key = ElementKey.createFromData(data);
                    keys.add(key);
                }
                break;
            }
            case 3059181: {
                // The payload is decoded by the shared serializer and then cast to
                // NamedDataElement.
                NamedDataElement element = (NamedDataElement) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(data);
                payload = element;
                break;
            }
            default: {
                addEntry(data, length, tag, result);
                break;
            }
            }
            checkReadLength(data, start, length, tag);
        }
        return (result + 1);
    }

    @Override
    public int writeBody(ByteBuffer data) {
        int result = super.writeBody(data);
        byte count = 0;
        int countPosition = reserveByte(data);
        if (keys != null) {
            count++;
            int keysPosition = reserveLength(data, -370932269);
            int size = keys.size();
            BinaryCodec.writePackedInt(size, data);
            // size is counted down for each key written; the assert checks that the list gave
            // exactly as many keys as the packed count announced.
            for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
                ((ElementKey) iterator.next()).toBytes(data);
                --size;
            }
            assert (size == 0);
            patchLength(data, keysPosition);
        }
        if (payload != null) {
            count++;
            int payloadPosition = reserveLength(data, 3059181);
            payload.toBytes(data);
            patchLength(data, payloadPosition);
        }
        if (singleKey != null) {
            count++;
            int singleKeyPosition = reserveLength(data, 106164915);
            singleKey.toBytes(data);
            patchLength(data, singleKeyPosition);
        }
        // count goes into the byte reserved at countPosition, so it must equal the number of
        // fields written above.
        writeEntries(data, count, countPosition, result);
        return (result + 1);
    }
}
