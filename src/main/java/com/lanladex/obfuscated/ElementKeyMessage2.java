/*
 * Payload of type 20 that carries an optional ElementKey and an int flags value after the
 * base-class fields. The buffer constructor and toBytes use the same order, base fields first, so
 * a written message reads back into the same key and flags. The entries set by handleItems are not
 * written, read or printed here.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementKeyMessage2 extends AbstractPayload implements SizedRecord {
    private ElementKey elementKey;
    private int flags;
    /**
     * Set only by handleItems. It is not part of the serialized form.
     */
    private ActionListNode entries;

    @Override
    public byte getType() {
        return (byte) 20;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    /**
     * Wraps the given items in a new ActionListNode, replacing any earlier entries.
     */
    public void handleItems(DataRecord2[] items) {
        this.entries = new ActionListNode(items);
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    public ElementKeyMessage2(ByteBuffer buff) {
        super(buff);
        assert buff != null;
        // A presence byte comes first: 0 means no key, and any other value means ElementKey data
        // follows.
        if (buff.get() == (byte) 0) {
            this.elementKey = null;
        } else {
            this.elementKey = ElementKey.createFromData(buff);
        }
        // Flags come after the optional key, matching the order used in toBytes.
        this.flags = BinaryCodec.readIntPlain(buff);
    }

    @Override
    public void toBytes(ByteBuffer buff) {
        // The base class writes its fields first, so the constructor's super(buff) call consumes
        // them before this class reads its own.
        super.toBytes(buff);
        assert buff != null;
        if (this.elementKey == null) {
            buff.put((byte) 0);
        } else {
            buff.put((byte) 1);
            this.elementKey.toBytes(buff);
        }
        BinaryCodec.writeInt(this.flags, buff);
    }

    @Override
    public String toString() {
        String ret = super.toString();
        return new StringBuilder(String.valueOf(ret)).append("\t\telementkey1: ").append(this.elementKey).append("\n").append("\t\tint2: ").append(this.flags).append("\n").toString();
    }
}
