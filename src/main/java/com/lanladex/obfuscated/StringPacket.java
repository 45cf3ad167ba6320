/*
 * Message type 52 holding a flags byte and an optional file name and description. Each optional
 * string is preceded by a presence byte. Both the ByteBuffer constructor and toBytes handle this
 * layout after the base message's own part.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class StringPacket extends BaseMessage implements LabelSetter {

        private byte flags;
        private StringMessage3 textPayload;
        private String fileName;
        private String description;

    public byte getType() {
        return 52;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    /**
     * The label is stored as a text payload. toBytes and toString here write only flags, fileName
     * and description.
     */
    public void setLabel(String label) {
        this.textPayload = new StringMessage3(label);
    }

        public PartitioningKey getMessageType() {
                return PartitioningKey.ZERO;
        }

        public StringPacket(ByteBuffer p) {
                super(p);
                assert null != p;
                this.flags = BinaryCodec.readByte(p);

                // On read, any non-zero presence byte means a string follows. On write, only 0 or
                // 1 is produced.
                if (p.get() == 0) {
                        this.fileName = null;
                } else {
                        this.fileName = BinaryCodec.readUtf16String(p);
                }

                if (p.get() == 0) {
                        this.description = null;
                } else {
                        this.description = BinaryCodec.readUtf16String(p);
                }

        }

        public void toBytes(ByteBuffer p) {
                // The base message is written first, matching the constructor, which reads the
                // base part through super before these fields.
                super.toBytes(p);
                assert null != p;
                BinaryCodec.writeByte(flags, p);
                
                if (fileName == null) {
                        p.put((byte)0);
                } else {
                        p.put((byte)1);
                        BinaryCodec.writeUtf16String(fileName, p);
                }

                if (description == null) {
                        p.put((byte)0);
                } else {
                        p.put((byte)1);
                        BinaryCodec.writeUtf16String(description, p);
                }

        }

        @Override
        public String toString() {
                String result = super.toString();
                result += "\t\tbyte1: " + flags + "\n";
                result += "\t\tstring2: " + fileName + "\n";
                result += "\t\tstring3: " + description + "\n";
                return result;
        }
}
