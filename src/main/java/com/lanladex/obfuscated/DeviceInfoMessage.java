/*
 * A sequenced message of type 79 that carries a count, a start and end time, an optional versioned
 * file name, and an optional label and description. It can be built from values or read from a
 * buffer, and it is written back with toBytes. When processed, it hands all six values to a
 * TransferEventListener's onProgress. The reading constructor and toBytes use the same field order
 * after the parent's part, so a change to one must be mirrored in the other.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class DeviceInfoMessage extends SequencedMessage {

    private int count;

    private long startTime;

    private long endTime;

    private VersionedFileName fileName;

    private String label;

    private String description;

    public DeviceInfoMessage(int count, long startTime, long endTime, VersionedFileName fileName, String label, String description) {
        this.count = count;
        this.startTime = startTime;
        this.endTime = endTime;
        this.fileName = fileName;
        this.label = label;
        this.description = description;
    }

    /**
     * The handler must be a TransferEventListener; any other object makes the cast throw
     * ClassCastException.
     */
    public void process(Object handler) {
        ((TransferEventListener) handler).onProgress(count, startTime, endTime, fileName, label, description);
    }

    public byte getType() {
        return 79;
    }

    /**
     * Wire order after the parent's data is: a presence byte and the file name, count as an int,
     * start and end as longs, then a presence byte and UTF-16 text for the label and for the
     * description. A zero presence byte yields null; any other value means the field follows.
     */
    public DeviceInfoMessage(ByteBuffer buffer) {
        super(buffer);
        assert (buffer != null);

        // The file name is read first on the wire, even though count is the first argument of the
        // value constructor.
        if (buffer.get() == 0) {
            fileName = null;
        } else {
            fileName = VersionedFileName.fromBuffer(buffer);
        }

        count = BinaryCodec.readIntPlain(buffer);

        startTime = BinaryCodec.readLong(buffer);

        endTime = BinaryCodec.readLong(buffer);

        if (buffer.get() == 0) {
            label = null;
        } else {
            label = BinaryCodec.readUtf16String(buffer);
        }

        if (buffer.get() == 0) {
            description = null;
        } else {
            description = BinaryCodec.readUtf16String(buffer);
        }
    }

    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert (buffer != null);

        // A null field is written as a single 0 byte and nothing else, so a null label and
        // description take two bytes in total.
        if (fileName == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            fileName.toBytes(buffer);
        }

        // writing a primitive(1): count
        BinaryCodec.writeInt(count, buffer);

        // writing a primitive(2): startTime
        BinaryCodec.writeLong(startTime, buffer);

        // writing a primitive(3): endTime
        BinaryCodec.writeLong(endTime, buffer);

        // writing a string(4): label
        if (label == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BinaryCodec.writeUtf16String(label, buffer);
        }

        // writing a string(5): description
        if (description == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BinaryCodec.writeUtf16String(description, buffer);
        }

    }

    public String toString() {
        String result = "";

        result = super.toString();

        // writing identity(0) object
        result += "\t\tdevicename3: " + fileName + "\n";
        // writing primitive integer (1)
        result += "\t\tint0: " + count + "\n";
        // writing primitive long (2)
        result += "\t\tlong1: " + startTime + "\n";
        // writing primitive long (3)
        result += "\t\tlong2: " + endTime + "\n";
        // writing string (4)
        result += "\t\tstring4: " + label + "\n";
        // writing string (5)
        result += "\t\tstring5: " + description + "\n";

        return result;
    }

}
