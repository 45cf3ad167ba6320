/*
 * Carries an element descriptor: an optional flags array, an enabled flag, a kind byte, an
 * optional key, an offset, a length and an optional name. The ByteBuffer constructor reads the
 * fields in the same order that toBytes writes them. Each optional field is preceded by a presence
 * byte, and toString lists every field on its own line.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementDescriptorPacket extends ByteBufferRecord implements ResultHandler3 {
    private boolean[] flags;
    private boolean enabled;
    private byte kind;
    private ElementKey key;
    private int offset;
    private int length;
    private String name;

    public ElementDescriptorPacket(ElementKey key, String name, byte kind, int offset, int length,
                            boolean flags[], boolean enabled) {
        this.key = key;
        this.name = name;
        this.kind = kind;
        this.offset = offset;
        this.length = length;
        this.flags = flags;
        this.enabled = enabled;
    }

    @Override
    public byte getType() {
        return 0;
    }

    @Override
    final public boolean needsReplicationDecider()
    {
        return false;
    }

    public void handle(Operations operations) {
        // The decoder is assigned only here, so it stays null until handle is called.
        decoder = new SearchAnswerMessage2(operations);
    }

    private SearchAnswerMessage2 decoder;

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    public ElementDescriptorPacket(ByteBuffer data) {
        super(data);
        // The field order below must match toBytes exactly, because nothing in the stream names
        // the fields.
        assert data != null;

        // Any non-zero presence byte means an array follows, while toBytes always writes 1 or 0.
        // Example: the bytes 1, packed 2, true, false give {true, false}.
        byte bool = data.get();
        if(bool != 0) {
            int arraylen = BinaryCodec.readPackedInt(data);
            // A negative decoded length makes this allocation throw NegativeArraySizeException.
            this.flags = new boolean[arraylen];

            for(int i = 0; i < arraylen; ++i) {
            	boolean value = BinaryCodec.readBoolean(data);
                this.flags[i] = value;
            }
        } else {
            this.flags = null;
        }

        this.enabled = BinaryCodec.readBoolean(data);
        this.kind = BinaryCodec.readByte(data);

        bool = data.get();
        if(bool == 0) {
            this.key = null;
        } else {
            this.key = ElementKey.createFromData(data);
        }

        this.offset = BinaryCodec.readIntPlain(data);
        this.length = BinaryCodec.readIntPlain(data);

        bool = data.get();
        if(bool == 0) {
            this.name = null;
        } else {
            this.name = BinaryCodec.readUtf16String(data);
        }

    }

    @Override
    public void toBytes(ByteBuffer data)
    {
        super.toBytes(data);
        assert data != null;

        // A null array is written as a lone 0 byte, whereas an empty array is written as 1
        // followed by a packed length of 0, so the two stay distinct on the wire.
        if(this.flags != null) {
            data.put((byte)1);
            BinaryCodec.writePackedInt(this.flags.length, data);
            boolean[] values = this.flags;
            int count = values.length;

            for(int i = 0; i < count; ++i) {
                boolean value = values[i];

                BinaryCodec.writeBoolean(value, data);
            }
        } else {
            data.put((byte)0);
        }

        BinaryCodec.writeBoolean(this.enabled, data);
        BinaryCodec.writeByte(this.kind, data);

        if(this.key == null) {
            data.put((byte)0);
        } else {
            data.put((byte)1);
            this.key.toBytes(data);
        }

        BinaryCodec.writeInt(this.offset, data);
        BinaryCodec.writeInt(this.length, data);

        if(this.name == null) {
            data.put((byte)0);
        } else {
            data.put((byte)1);
            BinaryCodec.writeUtf16String(this.name, data);
        }
    }

    @Override
    public String toString()
    {
        String result = super.toString();

        if(this.flags != null) {
            // Writes a header with the array size, then one line per flag value.
            result = result + "\t\tboolean[" + this.flags.length + "]:\n";
            boolean[] values = this.flags;
            int count = values.length;

            for(int i = 0; i < count; ++i) {
                boolean value = values[i];

                result = result + "\t\t\tvar2: " + value + "\n";
            }
        }

        result = result + "\t\tboolean7: " + this.enabled + "\n";
        result = result + "\t\tbyte3: " + this.kind + "\n";
        result = result + "\t\telementkey1: " + this.key + "\n";
        result = result + "\t\tint4: " + this.offset + "\n";
        result = result + "\t\tint5: " + this.length + "\n";
        result = result + "\t\tstring2: " + this.name + "\n";
        return result;
    }
}
