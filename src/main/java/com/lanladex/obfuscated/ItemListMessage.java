/*
 * Carries an optional element key and an optional array of Score items, routes by that key, and
 * encodes both after the parent's header. Each field gets a presence byte, and the item array adds
 * a packed count; decoding reads the same order that toBytes writes. The statistics field is set
 * only by syncNow and is neither encoded nor printed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ItemListMessage
extends AbstractTypedMessage2
implements SyncableNow {
    private ElementKey elementKey;
    private Score[] items;
    private SyncNowMessage statistics;

    @Override
    public byte getType() {
        return 72;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    public void syncNow() {
        statistics = new SyncNowMessage();
    }

    @Override
    public PartitioningKey getMessageType() {
        // The reference is built from elementKey even when it was decoded as null.
        return new PartitioningKey(elementKey);
    }

    public ItemListMessage(ByteBuffer bb) {
        super(bb);
        assert bb != null;

        byte present;
        present = bb.get();
        if (present == 0) {
            elementKey = null;
        } else {
            elementKey = ElementKey.createFromData(bb);
        }

        present = bb.get();
        if (present != 0) {
            int count = BinaryCodec.readPackedInt(bb);
            // Caps the count by the bytes left before allocating; count 0 gives an empty array,
            // distinct from the null produced by presence byte 0.
            if (count < 0 || count > bb.remaining()) {
                throw new IllegalArgumentException("invalid count: " + count);
            }
            items = new Score[count];

            for (int i = 0; i < count; ++i) {
                // Items are read through the shared general serializer and cast to Score, while
                // toBytes writes each with its own toBytes, so the two forms must agree.
                Score item = (Score) GeneralSerializer
                    .INSTANCE.getLanladexSerializer().deserialize(bb);
                items[i] = item;
            }
        } else {
            items = null;
        }

    }

    @Override
    public void toBytes(ByteBuffer bb) {
        super.toBytes(bb);
        assert bb != null;

        if (elementKey == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            elementKey.toBytes(bb);
        }

        if (items != null) {
            bb.put((byte) 1);
            BinaryCodec.writePackedInt(items.length, bb);
            Score[] entries = items;
            int length = entries.length;
            for (int i = 0; i < length; ++i) {
                Score item = entries[i];
                // Every entry must be non-null; a null item throws NullPointerException.
                item.toBytes(bb);
            }
        } else {
            bb.put((byte) 0);
        }

    }

    @Override
    public String toString() {
        String text = super.toString();
        text = text + "\t\telementkey1: " + elementKey + "\n";
        // Items print only when the array is non-null, one line each.
        if (items != null) {
            text = text + "\t\tItemStatisticsWrapper[" + items.length + "]:\n";
            Score[] entries = items;
            int length = entries.length;

            for (int i = 0; i < length; ++i) {
                Score item = entries[i];
                text = text + "\t\t\tvar2: " + item + "\n";
            }
        }

        return text;
    }
}
