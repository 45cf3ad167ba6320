/*
 * Message of type 32 carrying an optional start and end signature marker, with a byte format that
 * its buffer constructor reads back. Each marker is written as a presence byte, 1 or 0, followed
 * by the signature bytes when present. A marker written as 1 then its bytes is read back as that
 * signature; a 0 leaves it null.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class Record32
        extends BaseMessage
        implements NameChangeListener {
    private Signature startMarker;
    private Signature endMarker;
    private StringMessage2 nameMessage;

    public Record32(Signature tagIn) {
        // The start marker is a clone of the given tag, and the end marker points to that same
        // clone, so both are written from one object.
        startMarker = tagIn.clone();
        endMarker = startMarker;
    }

    @Override
    public byte getType() {
        return 32;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    public void onNameChanged(String name) {
        this.nameMessage = new StringMessage2(name);
    }

    @Override
	public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    public Record32(ByteBuffer in) {
        // The base fields are read first, matching toBytes, which writes the base fields before
        // the markers.
        super(in);
        assert in != null;
        // Any nonzero byte counts as present, while toBytes only ever writes 1 or 0.
        boolean hasStart = (in.get() != 0);
        if (hasStart) {
            startMarker = Signature.read(in);
        } else {
            startMarker = null;
        }
        boolean hasEnd = (in.get() != 0);
        if (hasEnd) {
            endMarker = Signature.read(in);
        } else {
            endMarker = null;
        }
    }

    @Override
    public void toBytes(ByteBuffer out) {
        // Order must match the buffer constructor: base fields, then the start flag and marker,
        // then the end flag and marker; with both present the tail is 1, start bytes, 1, end
        // bytes.
        super.toBytes(out);
        assert out != null;
        if (startMarker == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            startMarker.toBytes(out);
        }
        if (endMarker == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            endMarker.toBytes(out);
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        result = result + "\t\taaaSignatureStartMarker: " + startMarker + "\n";
        result = result + "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
        return result;
    }
}
