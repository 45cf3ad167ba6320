/*
 * Message type 24 holding an element key with start and end signature markers; it always needs a
 * replication decider and is keyed under PartitioningKey.ZERO. It is built either from a key and a
 * signature or by reading a buffer after the base message fields, and toBytes writes the base
 * fields and then the three fields in that same order. The flush method swaps in a new aux state,
 * which is never serialized.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class SignatureRange2 extends BaseMessage implements PendingFlushable {

    private ElementKey elementKey;
    private Signature startMarker;
    private Signature endMarker;
    /**
     * Neither toBytes nor the buffer constructor touches this, so a message read from a buffer has
     * it null until flush is called.
     */
    private VoidPacket auxState;

    public SignatureRange2(ElementKey ownerKey, Signature signature) {
        super();
        elementKey = ownerKey;
        startMarker = signature.clone();
        // Start and end share one cloned signature object until changed.
        endMarker = startMarker;
    }

    @Override
    public byte getType() {
        return 24;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    /**
     * Any flush replaces the aux state with a fresh packet.
     */
    public void flush() {
        auxState = new VoidPacket();
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    public SignatureRange2(ByteBuffer data) {
        // The base class consumes its part first, so the buffer must be positioned at the start of
        // the message, mirroring super.toBytes in toBytes.
        super(data);
        assert (data != null);
        // Each of the three fields is preceded by a presence byte, 0 meaning null; the order is
        // start, key, end and must match toBytes.
        byte flag = data.get();
        if (flag == 0) {
            startMarker = null;
        } else {
            startMarker = Signature.read(data);
        }
        flag = data.get();
        if (flag == 0) {
            elementKey = null;
        } else {
            elementKey = ElementKey.createFromData(data);
        }
        flag = data.get();
        if (flag == 0) {
            endMarker = null;
        } else {
            endMarker = Signature.read(data);
        }
    }

    @Override
    public void toBytes(ByteBuffer data) {
        super.toBytes(data);
        assert (data != null);
        if (startMarker == null) {
            // A null field writes only its 0 byte, so a message with all three fields null adds
            // exactly three zero bytes after the base fields.
            data.put((byte) 0);
        } else {
            data.put((byte) 1);
            startMarker.toBytes(data);
        }
        if (elementKey == null) {
            data.put((byte) 0);
        } else {
            data.put((byte) 1);
            elementKey.toBytes(data);
        }
        if (endMarker == null) {
            data.put((byte) 0);
        } else {
            data.put((byte) 1);
            endMarker.toBytes(data);
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        // Each field goes on its own tab-indented line after the base text, in the order start,
        // key, end, matching the serialized order.
        result = (new StringBuilder(String.valueOf(result))).append("\t\taaaSignatureStartMarker: ").append(startMarker).append("\n").toString();
        result = (new StringBuilder(String.valueOf(result))).append("\t\telementkey1: ").append(elementKey).append("\n").toString();
        result = (new StringBuilder(String.valueOf(result))).append("\t\tzzzSignatureEndMarker: ").append(endMarker).append("\n").toString();
        return result;
    }
}
