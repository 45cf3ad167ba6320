/*
 * A message of type 0x5A that carries an optional ElementKey. It is serialized as a presence byte,
 * 0 or 1, followed by the key data when the byte is 1. It also listens for UserQuota events and
 * keeps a UserQuotaMessage built from the latest one. That statistics field is not serialized or
 * printed. The message needs no replication decider and partitions under PartitioningKey.ZERO.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

@SuppressWarnings("rawtypes")
public class ElementMessage4 extends BaseMessage implements ElementEventListener3 {

    private ElementKey elementKey;
    private UserQuotaMessage statistics;

    public ElementMessage4(ElementKey elementKey) {
        super ();
        this.elementKey = elementKey;
    }

    @Override
    public byte getType() {
        return 0x5A;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    public void onEvent(UserQuota event) {
    {

        // Each event replaces the earlier statistics.
        this.statistics = new UserQuotaMessage (event);}}

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    /**
     * Constructor of ElementMessage4 used when deserializing from binary data
     * @param buf ByteBuffer with binary-serialized ElementMessage4.
     */
    public ElementMessage4(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        byte elementKey1Present = buf.get ();
        // Any nonzero presence byte reads a key, while toBytes writes only 0 or 1.
        if (elementKey1Present == 0) {
            this.elementKey = null;
        }
        else {
            // The key data starts right after the presence byte, in the layout ElementKey.toBytes
            // writes.
            this.elementKey = ElementKey.createFromData (buf);
        }
    }


    @Override
    public void toBytes(java.nio.ByteBuffer buf) {
        super.toBytes (buf);
        assert buf != null;
        if (elementKey == null) {
            buf.put ((byte) 0);
        }
        else {
            buf.put ((byte) 1);
            elementKey.toBytes (buf); }
    }

    @Override
    public String toString () {
        String retVal = super.toString ();
        retVal += "\t\telementkey1: " + elementKey + "\n";
        return retVal;
    }
}
