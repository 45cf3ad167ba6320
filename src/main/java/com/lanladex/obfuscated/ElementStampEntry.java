/*
 * Typed message of type 10 that carries an element key and an index and is partitioned by that
 * key. The ByteBuffer constructor reads the same layout that toBytes writes after the superclass
 * part: a null-marker byte, the key when present, then the index. As a StampListener it also keeps
 * the stamps last delivered to onStamps, but those are not serialized.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

import java.nio.ByteBuffer;

public class ElementStampEntry extends AbstractTypedMessage2 implements StampListener {

    private ElementKey elementKey;
    private int elementIndex;
    private ElementStampMessage stamp;

    public ElementStampEntry(ElementKey element_id, int index2) {
        this.elementKey = element_id;
        this.elementIndex = index2;
    }

    @Override
    public byte getType() {
        return 10;
    }

    public ElementKey getElementKey() {
        return elementKey;
    }

    public int getElementIndex() {
        return elementIndex;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    public void onStamps(ElementKey key, int index, ElementStampTupel[] elementStampTupels) {
        // Replaces any earlier stamps, so only the most recent delivery is kept.
        this.stamp = new ElementStampMessage(key, index, elementStampTupels);
    }

    @Override
    public PartitioningKey getMessageType() {
        // A new key is built from elementKey on each call, including when elementKey is null.
        return new PartitioningKey(elementKey);
    }

    public ElementStampEntry(ByteBuffer in) {
        super(in);
        assert in != null;
        byte nullMarker;
        nullMarker = in.get();
        // Marker 0 means the writer had a null key; any other value means key bytes follow.
        if (nullMarker == 0) {
            this.elementKey = null;
        } else {
            this.elementKey = ElementKey.createFromData(in);
        }
        this.elementIndex = BinaryCodec.readIntPlain(in);
    }

    @Override
    public void toBytes(ByteBuffer out) {
        super.toBytes(out);
        assert out != null;
        // The marker byte lets a null key round-trip, and the marker, key, index order must stay
        // in step with the ByteBuffer constructor.
        if (this.elementKey == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            this.elementKey.toBytes(out);
        }
        BinaryCodec.writeInt(this.elementIndex, out);
    }

    @Override
    public String toString() {
        String res = super.toString();
        res = String.valueOf(res) + "\t\t" + "elementkey1" + ": " + this.elementKey + "\n";
        res = String.valueOf(res) + "\t\t" + "int2" + ": " + this.elementIndex + "\n";
        return res;
    }


}
