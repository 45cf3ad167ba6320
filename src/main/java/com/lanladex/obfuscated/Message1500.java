/*
 * Holds one user key and a map of Score objects, read and written as tagged fields. The layout is
 * a count byte, then for each field an encoded length, an int tag and the field body. Fields with
 * unknown tags go to the inherited addEntry, so extra data does not stop parsing. readBody and
 * writeBody each return the superclass version plus one.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Message1500 extends SerializableMessage {

    private ElementKey user;
    /**
     * Keyed by rating.getSubject().getInnerKey(). addEntry asserts that no score was already
     * stored under that key.
     */
    private HashMap elements;

    public Message1500(ElementKey user) {
        assert user != null;
        this.user = user;
        this.elements = new HashMap();
    }

    public int getSize() {
        return elements.size();
    }

    @Override
    public Message1500 clone() {
        // The copy shares the user key, but each Score is cloned, so changing the copy's scores
        // leaves this message unchanged.
        Message1500 lm = new Message1500(user);
        lm.elements = new HashMap(elements.size());
        Map.Entry entry;
        for (Iterator iterator = elements.entrySet().iterator(); iterator.hasNext(); lm.elements.put((ElementKey) entry.getKey(), ((Score) entry.getValue()).clone())) {
            entry = (Map.Entry) iterator.next();
        }

        return lm;
    }

    public void addEntry(Score rating) {
        Object oldRating = elements.put(rating.getSubject().getInnerKey(), rating);
        assert oldRating == null;
    }

    @Override
    public String toString() {
        String string = "";
        string = (new StringBuilder()).append(string).append("User ").append(user.toLong()).toString();
        ElementKey elementKey;
        Score rating;
        for (Iterator iterator = elements.keySet().iterator(); iterator.hasNext(); string = (new StringBuilder()).append(string).append("; (").append(elementKey.toLong()).append(", ").append(rating.toString()).append(")").toString()) {
            elementKey = (ElementKey) iterator.next();
            rating = (Score) elements.get(elementKey);
        }

        return string;
    }

    @Override
    public short getType() {
        return 1500;
    }

    /**
     * Leaves user and elements null for readBody to fill.
     */
    public Message1500() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        // The field count is a signed byte.
        byte size = buffer.get();
        for (int i = 0; i < size; i++) {
            int length = BinaryCodec.readEncodedShort(buffer);
            int control = buffer.getInt();
            int start = buffer.position();
            switch (control) {
                case 3599307: 
                    user = ElementKey.createFromData(buffer);
                    break;

                case -1591573360: 
                    int messagesCount = BinaryCodec.readPackedInt(buffer);
                    // A fresh map replaces whatever elements held, so if this field appears twice
                    // only the second set is kept.
                    elements = new HashMap();
                    for (int j = 0; j < messagesCount; j++) {
                        ElementKey tag = ElementKey.createFromData(buffer);
                        Score rating = (Score) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
                        elements.put(tag, rating);
                    }

                    break;

                default:
                    addEntry(buffer, length, control, version);
                    break;
            }
            checkReadLength(buffer, start, length, control);
        }

        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        byte size = 0;
        // The field count is known only after the groups are written, so a byte is reserved here
        // and its position is passed to writeEntries.
        int patchCount = reserveByte(buffer);
        if (elements != null) {
            size++;
            int length = reserveLength(buffer, -1591573360);
            int elementCount = elements.size();
            BinaryCodec.writePackedInt(elementCount, buffer);
            Map.Entry entry;
            // elementCount is counted down once per entry, and the assert below checks that the
            // packed count matches the entries written.
            for (Iterator iterator = elements.entrySet().iterator(); iterator.hasNext(); elementCount--) {
                entry = (Map.Entry) iterator.next();
                ElementKey message = (ElementKey) entry.getKey();
                Score rating = (Score) entry.getValue();
                message.toBytes(buffer);
                rating.toBytes(buffer);
            }

            assert elementCount == 0;
            patchLength(buffer, length);
        }
        // The user field is written after the elements field. readBody accepts the fields in any
        // order.
        if (user != null) {
            size++;
            int length = reserveLength(buffer, 3599307);
            user.toBytes(buffer);
            patchLength(buffer, length);
        }
        writeEntries(buffer, size, patchCount, version);
        version++;
        return version;
    }

}
