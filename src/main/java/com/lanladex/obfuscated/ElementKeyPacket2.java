/*
 * Message type 8 carries an optional start signature, an optional array of element keys, a
 * sequence number and an optional end signature. The ByteBuffer constructor and toBytes handle
 * these after the superclass header in the same order, with a presence byte before each optional
 * part, so the two must change together. The state field is not serialized; onChanged replaces it
 * with a fresh ProcessMessage2.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementKeyPacket2 extends AbstractTypedMessage implements ChangeListener3 {
    private long sequenceNumber;
    private ElementKey[] elementKeys;
    private Signature startMarker;
    private Signature endMarker;
    private ProcessMessage2 state;

    @Override
    public byte getType() {
        return (byte) 8;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    @Override
    public void onChanged() {
        this.state = new ProcessMessage2();
    }

    @Override
    public PartitioningKey getMessageType() {
        // Every instance reports PartitioningKey.ZERO, whatever its contents.
        return PartitioningKey.ZERO;
    }

    public ElementKeyPacket2(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        byte b = buf.get();
        // Zero means the part is absent; any other value means a Signature follows.
        if (b == 0) {
            this.startMarker = null;
        } else {
            this.startMarker = Signature.read(buf);
        }
        byte b2 = buf.get();
        if (b2 != 0) {
            int count = BinaryCodec.readPackedInt(buf);
            // The count is checked before the array is allocated. A corrupt or truncated buffer,
            // such as a count of 5000 with 100 bytes left, fails with BufferUnderflowException
            // instead of allocating a large array.
            if (count < 0 || count > buf.remaining()) {
                throw new BufferUnderflowException();
            }
            this.elementKeys = new ElementKey[count];
            for (int i = 0; i < count; i++) {
                this.elementKeys[i] = ElementKey.createFromData(buf);
            }
        } else {
            this.elementKeys = null;
        }
        // The sequence number sits between the keys and the end marker, at the same position where
        // toBytes writes it.
        this.sequenceNumber = BinaryCodec.readLong(buf);
        byte b3 = buf.get();
        if (b3 == 0) {
            this.endMarker = null;
        } else {
            this.endMarker = Signature.read(buf);
        }
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        if (this.startMarker == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            this.startMarker.toBytes(buf);
        }
        if (this.elementKeys != null) {
            buf.put((byte) 1);
            // Writes the key count packed, then each key's own encoding, which the constructor
            // reads back with ElementKey.createFromData.
            BinaryCodec.writePackedInt(this.elementKeys.length, buf);
            for (ElementKey key : this.elementKeys) {
                key.toBytes(buf);
            }
        } else {
            buf.put((byte) 0);
        }
        BinaryCodec.writeLong(this.sequenceNumber, buf);
        if (this.endMarker == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            this.endMarker.toBytes(buf);
        }
    }

    @Override
    public String toString() {
        String superText = super.toString();
        // Builds one tab-indented line per field and one per key. The keys block is left out when
        // the array is null.
        String text = new StringBuilder(String.valueOf(superText)).append("\t\taaaSignatureStartMarker: ").append(this.startMarker).append("\n").toString();
        if (this.elementKeys != null) {
            String keysText = new StringBuilder(String.valueOf(text)).append("\t\tElementKey[").append(this.elementKeys.length).append("]:\n").toString();
            for (ElementKey v : this.elementKeys) {
                keysText = new StringBuilder(String.valueOf(keysText)).append("\t\t\tvar2: ").append(v).append("\n").toString();
            }
            text = keysText;
        }
        String sequenceText = new StringBuilder(String.valueOf(text)).append("\t\tlong1: ").append(this.sequenceNumber).append("\n").toString();
        return new StringBuilder(String.valueOf(sequenceText)).append("\t\tzzzSignatureEndMarker: ").append(this.endMarker).append("\n").toString();
    }
}
