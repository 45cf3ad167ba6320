/*
 * Message of type 50 carrying an optional element key and an optional array of element links. They
 * are read from and written to a ByteBuffer after the superclass fields. Each optional field is
 * preceded by a presence byte, 0 for absent and 1 for present. The link array also carries a
 * packed count before its items. The element key is wrapped into the partitioning key, and onStop
 * replaces the cache with a new AckMessage.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PostedItemsMessage extends AbstractTypedMessage2 implements StopListener {

    public static final byte TYPE = 50;

    private ElementKey elementKey;
    private ElementLink2[] items;
    private AckMessage cache;

    @Override
    public byte getType() {
        return TYPE;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    public void onStop() {
        cache = new AckMessage();
    }

    @Override
    public PartitioningKey getMessageType() {
		return new PartitioningKey(elementKey);
    }

    public PostedItemsMessage(ByteBuffer vBuffer) {
        super(vBuffer);
        assert vBuffer != null;
        // Any nonzero presence byte counts as present, although toBytes only ever writes 1.
        if (vBuffer.get() == 0) {
            elementKey = null;
        } else {
            elementKey = ElementKey.createFromData(vBuffer);
        }

        if (vBuffer.get() == 0) {
            items = null;
        } else {
            int tlen = BinaryCodec.readPackedInt(vBuffer);
            // A negative count is rejected before anything is allocated or read.
            if (tlen < 0) {
                throw new IllegalArgumentException("Invalid item count: " + tlen);
            }
            // Initial capacity is capped by the bytes left in the buffer, so a huge declared count
            // cannot force a huge list up front. A count of 1000000 with 40 bytes left starts the
            // list at 40, and each item is still read from the buffer in turn.
            List<ElementLink2> list = new ArrayList<ElementLink2>(Math.min(tlen, vBuffer.remaining()));
            for (int i=0; i<tlen; i++) {
                ElementLink2 item = ElementLink2.fromBuffer(vBuffer);
                list.add(item);
            }
            items = list.toArray(new ElementLink2[list.size()]);
        }
    }

    @Override
    public void toBytes(ByteBuffer vBuffer) {
        super.toBytes(vBuffer);
        assert vBuffer != null;
        // The write order must match the constructor: key presence and key, then link presence,
        // packed count and links.
        if (elementKey == null) {
            vBuffer.put((byte) 0);
        } else {
            vBuffer.put((byte) 1);
            elementKey.toBytes(vBuffer);
        }
        if (this.items != null) {
            vBuffer.put((byte) 1);
            BinaryCodec.writePackedInt(this.items.length, vBuffer);

            for (ElementLink2 item : items) {
                item.toBytes(vBuffer);
            }
        } else
            vBuffer.put((byte) 0);
    }

    @Override
    public String toString() {
        String result = super.toString();
        result = new StringBuilder(String.valueOf(result)).append("\t\t").append("elementkey1").append(": ").append(this.elementKey).append("\n").toString();

        // Links are listed only when present, each on its own line under a header giving the
        // count.
        if (this.items != null) {
            result = new StringBuilder(String.valueOf(result)).append("\t\t")
            .append("PostedItemReference").append("[").append(this.items.length).append("]:\n").toString();
            for (ElementLink2 item : items) {
                result = new StringBuilder(String.valueOf(result)).append("\t\t\t").append("var2").append(": ").append(item).append("\n").toString();
            }
        }
        return result;
    }
}
