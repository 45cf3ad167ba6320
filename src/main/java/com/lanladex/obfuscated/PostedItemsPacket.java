/*
 * Message type 78 carries an optional ElementKey and an optional array of ElementLink2 references.
 * After the superclass header, the ByteBuffer constructor and toBytes handle a presence byte and
 * the key, then a presence byte, a packed count and each reference. Both sides use the same order.
 * The stamps set through onStampsUpdated are neither written nor printed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PostedItemsPacket extends AbstractTypedMessage2 implements TransferEventListener2 {
    private ElementKey elementKey;
    private ElementLink2[] itemReferences;
    private ElementStampTupelArrayMessage stamps;

    public PostedItemsPacket(ElementKey elementKey, ElementLink2[] itemReferences) {
        this.elementKey = elementKey;
        this.itemReferences = itemReferences;
    }

    @Override
    public byte getType() {
        return (byte) 78;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    @Override
    public void onStampsUpdated(ElementStampTupel[] tupels) {
        this.stamps = new ElementStampTupelArrayMessage(tupels);
    }

    @Override
    public PartitioningKey getMessageType() {
        // The partitioning key is built from the element key alone.
        return new PartitioningKey(this.elementKey);
    }

    public PostedItemsPacket(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        byte b = buf.get();
        if (b == 0) {
            this.elementKey = null;
        } else {
            this.elementKey = ElementKey.createFromData(buf);
        }
        byte b2 = buf.get();
        if (b2 != 0) {
            int count = BinaryCodec.readPackedInt(buf);
            // A negative count, or one above the bytes left, is rejected with
            // BufferUnderflowException before the array is allocated. For example, a count of 3
            // with 2 bytes left fails here.
            if (count < 0 || count > buf.remaining()) {
                throw new BufferUnderflowException();
            }
            this.itemReferences = new ElementLink2[count];
            for (int i = 0; i < count; i++) {
                this.itemReferences[i] = ElementLink2.fromBuffer(buf);
            }
            // Returns early, so the null assignment below applies only when the presence byte is
            // zero.
            return;
        }
        this.itemReferences = null;
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        if (this.elementKey == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            this.elementKey.toBytes(buf);
        }
        if (this.itemReferences != null) {
            buf.put((byte) 1);
            BinaryCodec.writePackedInt(this.itemReferences.length, buf);
            for (ElementLink2 reference : this.itemReferences) {
                reference.toBytes(buf);
            }
            // The early return keeps the absent marker 0 from being written after a present array.
            return;
        }
        buf.put((byte) 0);
    }

    @Override
    public String toString() {
        String buf = super.toString();
        String buf2 = new StringBuilder(String.valueOf(buf)).append("\t\telementkey1: ").append(this.elementKey).append("\n").toString();
        // When the array is null, the references block is left out entirely rather than printed as
        // null.
        if (this.itemReferences != null) {
            String buf3 = new StringBuilder(String.valueOf(buf2)).append("\t\tPostedItemReference[").append(this.itemReferences.length).append("]:\n").toString();
            for (ElementLink2 v : this.itemReferences) {
                String buf4 = new StringBuilder(String.valueOf(buf3)).append("\t\t\tvar2: ").append(v).append("\n").toString();
                buf3 = buf4;
            }
            return buf3;
        }
        return buf2;
    }
}
