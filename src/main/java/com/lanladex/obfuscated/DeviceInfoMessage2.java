/*
 * Message of type 71 carrying a sequence number, a start and end offset, a device file name, and
 * an optional label and description. One constructor builds it from values. The other reads it
 * from a buffer, after the superclass part, in the exact order toBytes writes it. process hands
 * all six fields to a MessageVisitor.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class DeviceInfoMessage2 extends SequencedMessage {

    private int sequence;

    private long startOffset;

    private long endOffset;

    private VersionedFileName device;

    private String label;

    private String description;


    @Override
    public void process(Object o) {
        ((MessageVisitor) o).visit(sequence, startOffset, endOffset, device, label, description);
    }

    @Override
    public byte getType() {
        return 71;
    }

    public DeviceInfoMessage2(int s, long s0,long l, VersionedFileName devicename2, String string0, String string1) {
        sequence = s;
        startOffset = s0;
        endOffset = l;
        device = devicename2;
        label = string0;
        description = string1;
    }

    public DeviceInfoMessage2(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // Each nullable field is preceded by a presence byte: 0 means null, and any other value
        // means the field follows.
        if(buf.get()== 0) {
            device = null;
        } else {
            device = VersionedFileName.fromBuffer(buf);
        }
        // Read in the same order as toBytes writes: sequence, then the start and end offsets.
        sequence = BinaryCodec.readIntPlain(buf);

        startOffset = BinaryCodec.readLong(buf);
        endOffset = BinaryCodec.readLong(buf);

        if(buf.get()== 0) {
            label = null;
        } else {
            label = BinaryCodec.readUtf16String(buf);
        }

        if(buf.get()== 0) {
            description = null;
        } else {
            description = BinaryCodec.readUtf16String(buf);
        }

    }

    /**
     * The field order here must match the buffer constructor. Example: a null label and a present
     * description give byte 0, then byte 1 followed by the UTF-16 description.
     */
    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;

        if(device == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            device.toBytes(buf);
        }
        BinaryCodec.writeInt(sequence, buf);
        BinaryCodec.writeLong(startOffset, buf);
        BinaryCodec.writeLong(endOffset, buf);

        if (label == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            BinaryCodec.writeUtf16String(label, buf);
        }

        if (description == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            BinaryCodec.writeUtf16String(description, buf);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();

        s = s + "\t\tdevicename3: " + device + '\n';
        s = s + "\t\tint0: " + sequence + '\n';
        s = s + "\t\tlong1: " + startOffset + '\n';
        s = s + "\t\tlong2: " + endOffset + '\n';
        s = s + "\t\tstring4: " + label + '\n';
        s = s + "\t\tstring5: " + description + '\n';
        return s;
    }
}
