package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * element holding a mapping from element keys to links.
 * 
 */
public class KeyedElementMap extends Element2 {

    /**
     * the links by element key.
     */
    private HashMap elements;

    /**
     * null ctor for reading.
     */
    public KeyedElementMap() {
        super();
    }

    /**
     * ctor for a new entry.
     * 
     * @param creator the creator.
     */
    public KeyedElementMap(final FolderElement creator) {
        // Type code 28 must match getType.
        super(creator, (byte) 28);
        elements = new HashMap();
    }

    /**
     * adds a new element to the map.
     * 
     * @param link the link of the element.
     * @param key the key.
     */
    public void putElement(Link2 link, ElementKey key) {
        elements.put(key, link);
    }

    /**
     * removes an element from the map.
     * 
     * @param key the element id.
     */
    public void removeElement(ElementKey key) {
        elements.remove(key);
    }

    /**
     * returns all elements of the map.
     * @return the array of elements.
     */
    public Link2[] getElements() {
        // Order follows HashMap iteration and is not stable.
        return (Link2[]) elements.values().toArray(new Link2[elements.values().size()]);
    }

    /**
     * clones this element.
     * @see Element2#clone()
     */
    @Override
    public KeyedElementMap clone() {
        KeyedElementMap elem = (KeyedElementMap) super.clone();
        // A shallow copy: the maps are separate, but the keys and links are shared.
        elem.elements = (HashMap) elements.clone();
        return elem;
    }

    /**
     * @see Element2#getType()
     */
    @Override
    public short getType() {
        return 28;
    }

    /**
     * reads a map from buffer.
     * @see Element2#readFields(ByteBuffer)
     */
    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        // The field count is a signed byte, so 128 or more fields would read as negative and skip
        // the loop.
        byte numberOfFields = buffer.get();
        for (int i = 0; i < numberOfFields; i++) {
            int fieldLength = BinaryCodec.readEncodedShort(buffer);
            int fieldId = buffer.getInt();
            int fieldStartPos = buffer.position();
            switch (fieldId) {
            // Elements field: a packed count followed by key and link pairs. Any other id is
            // skipped, which keeps newer formats readable.
            case 0xdc17ddf4: {
                int numElements = BinaryCodec.readPackedInt(buffer);
                elements = new HashMap();
                for (int j = 0; j < numElements; j++) {
                    ElementKey key = ElementKey.createFromData(buffer);
                    Link2 link = Link2.fromBuffer(buffer);
                    elements.put(key, link);
                }
                break;
            }
            default:
                addEntry(buffer, fieldLength, fieldId, version);
                break;
            }
            // Realigns the buffer to the declared field length whatever the case consumed.
            checkReadLength(buffer, fieldStartPos, fieldLength, fieldId);
        }
        return version + 1;
    }

    @Override
    public int parseExtra(ByteBuffer versionBuffer, ByteBuffer buffer) {
        int version = super.parseExtra(versionBuffer, buffer);

        byte numberOfFields = 0;
        int fieldId;
        // The headers are reserved before the fields and filled in afterwards, once numberOfFields
        // is known.
        int versionPos = reserveByte(versionBuffer);
        int headerPos = reserveFieldCount(buffer);
        // A null map is written as no field at all, so reading leaves elements null.
        if (elements != null) {
            numberOfFields++;
            fieldId = 0xdc17ddf4;
            int fieldStartPos = reserveLength(buffer, fieldId);
            int size = elements.size();
            BinaryCodec.writePackedInt(size, buffer);
            Set es = elements.entrySet();
            for (Iterator i = es.iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                ElementKey elem = (ElementKey) entry.getKey();
                Link2 link = (Link2) entry.getValue();
                elem.toBytes(buffer);
                link.toBytes(buffer);
                size--;
            }
            // Checks that the count written matches the entries actually serialized.
            assert (size == 0);
            patchLength(buffer, fieldStartPos);
        }
        writeEntries(versionBuffer, (byte) 0, versionPos, version);
        writeField(buffer, numberOfFields, headerPos, version);
        return version + 1;
    }
}
