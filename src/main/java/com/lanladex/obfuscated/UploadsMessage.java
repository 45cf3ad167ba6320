/*
 * A message of type 1215 that carries pages of KeyStatusEntry uploads and items, plus a hash key,
 * a machine ID and a continuation index. Each body field travels as a tagged attribute with a
 * length, so readBody can decode attributes in any order and hands unknown ones to addEntry. A
 * page has more to follow only when continueAt is zero or more and a hash key is present.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.data.MachineId;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class UploadsMessage extends SerializableMessage {
    private ArrayList uploads;
    private ArrayList items;
    /**
     * -1 marks the last page; the no-argument constructor leaves it at 0.
     */
    private int continueAt;
    private HashKey hashKey;
    private MachineId machineId;

    public UploadsMessage() {
    }

    /** One page of uploads (KeyStatusEntry), with no other items and no more to follow. */
    public UploadsMessage(ArrayList uploads) {
        this.uploads = uploads;
        this.items = new ArrayList();
        this.continueAt = -1;
    }

    public HashKey getHashKey() {
        return this.hashKey;
    }

    public boolean hasMore() {
        // For example, continueAt 0 with a null hash key still reports no more pages.
        return this.continueAt >= 0 && this.hashKey != null;
    }

    public int getContinueAt() {
        return this.continueAt;
    }

    public ArrayList getUploads() {
        return this.uploads;
    }

    public ArrayList getItems() {
        return this.items;
    }

    @Override
    public String toString() {
        return "uploads of " + this.machineId + ": " + this.uploads.size() + ", cont at: " + this.continueAt;
    }

    @Override
    public short getType() {
        return 1215;
    }

    @Override
    public int readBody(ByteBuffer des) {
        int baseSize = super.readBody(des);
        // The attribute count is one signed byte, so readBody returns baseSize + 1 to account for
        // it.
        int attibCount = des.get();
        for (int attrIndex = 0; attrIndex < attibCount; attrIndex++) {
            // Each attribute is its encoded length, an int type tag, then its body; the position
            // after the tag is kept so the body length can be checked.
            int attibSize = BinaryCodec.readEncodedShort(des);
            int attributeType = des.getInt();
            int position = des.position();
            switch (attributeType) {
                case -1132698568:
                    this.hashKey = HashKey.createFromData(des);
                    break;
                case -226643310:
                    int uploadsLen = BinaryCodec.readPackedInt(des);
                    this.uploads = new ArrayList();
                    for (int i = 0; i < uploadsLen; i++) {
                        this.uploads.add((KeyStatusEntry) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(des));
                    }
                    break;
                case 3355:
                    this.machineId = MachineId.createFromData(des);
                    break;
                case 1448410841:
                    this.continueAt = BinaryCodec.readIntPlain(des);
                    break;
                case 1525973147:
                    int itemsLen = BinaryCodec.readPackedInt(des);
                    this.items = new ArrayList();
                    for (int i = 0; i < itemsLen; i++) {
                        this.items.add((KeyStatusEntry) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(des));
                    }
                    break;
                default:
                    // Unknown tags go to addEntry with their size and type instead of being
                    // decoded here.
                    addEntry(des, attibSize, attributeType, baseSize);
                    break;
            }
            // The bytes each attribute consumed are checked against its declared size, whatever
            // its type.
            checkReadLength(des, position, attibSize, attributeType);
        }
        return baseSize + 1;
    }

    @Override
    public int writeBody(ByteBuffer ser) {
        int base_size = super.writeBody(ser);
        int n_attr = 0;
        // A byte is reserved for the attribute count, which writeEntries fills once all attributes
        // are written.
        int pos__toBytes_uploads = reserveByte(ser);
        if (this.items != null) {
            n_attr++;
            // reserveLength writes the tag and leaves room for a length that patchLength fills in
            // after the body.
            int pos = reserveLength(ser, 1525973147);
            int itemsLen = this.items.size();
            BinaryCodec.writePackedInt(itemsLen, ser);
            Iterator it = this.items.iterator();
            while (it.hasNext()) {
                ((KeyStatusEntry) it.next()).toBytes(ser);
                // Counting down while iterating lets the assert confirm that the number of entries
                // written matches the count written before them.
                itemsLen--;
            }
            assert itemsLen == 0;
            patchLength(ser, pos);
        }
        if (this.hashKey != null) {
            n_attr++;
            int pos_hashKey = reserveLength(ser, -1132698568);
            this.hashKey.toBytes(ser);
            patchLength(ser, pos_hashKey);
        }
        // continueAt is always written, so the count is at least 1: a message with items, a
        // machine ID and uploads but no hash key writes 4 attributes.
        n_attr = (byte) (n_attr + 1);
        int pos_continue = reserveLength(ser, 1448410841);
        BinaryCodec.writeInt(this.continueAt, ser);
        patchLength(ser, pos_continue);
        if (this.machineId != null) {
            n_attr = (byte) (n_attr + 1);
            int pos_serID = reserveLength(ser, 3355);
            this.machineId.toBytes(ser);
            patchLength(ser, pos_serID);
        }
        if (this.uploads != null) {
            n_attr = (byte) (n_attr + 1);
            int pos_toBytes_uploads = reserveLength(ser, -226643310);
            int uploadsLen = this.uploads.size();
            BinaryCodec.writePackedInt(uploadsLen, ser);
            Iterator it2 = this.uploads.iterator();
            while (it2.hasNext()) {
                ((KeyStatusEntry) it2.next()).toBytes(ser);
                uploadsLen--;
            }
            assert uploadsLen == 0;
            patchLength(ser, pos_toBytes_uploads);
        }
        writeEntries(ser, (byte) n_attr, pos__toBytes_uploads, base_size);
        // As in readBody, the count byte adds 1 to the base size.
        return base_size + 1;
    }
}
