/*
 * Message of type 5 that carries an optional byte array and hands it to a ByteDataSink when
 * processed; its wire form after the base fields is a presence byte, then a packed length and the
 * raw bytes.
 */
package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ByteArrayMessage extends SequencedMessage {

    private byte[] data;

    public ByteArrayMessage(byte[] data) {
        super();
        this.data = data;
    }

    @Override
    public void process(Object target) {
        ((ByteDataSink) target).setData(data);
    }

    @Override
    public byte getType() {
        return 5;
    }

    public ByteArrayMessage(ByteBuffer bb) {
        super(bb);
        assert bb != null;

        byte isPresent;
        isPresent = bb.get();
        if (isPresent == 0) {
            this.data = null;
        } else {
            final int length = BinaryCodec.readPackedInt(bb);
            // Rejects a negative length, or one longer than what is left in the buffer, before
            // allocating, so a corrupt length cannot create an oversized array.
            if (length < 0 || length > bb.remaining()) {
                throw new BufferUnderflowException();
            }
            this.data = new byte[length];
            bb.get(this.data);
        }
    }

    @Override
    public void toBytes(ByteBuffer bb) {
        super.toBytes(bb);
        assert bb != null;

        // A null array is written as a single 0 byte, which the buffer constructor reads back as
        // null.
        if (this.data == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            BinaryCodec.writePackedInt(this.data.length, bb);
            bb.put(this.data);
        }
    }

    @Override
    public String toString() {
        String ST = super.toString();

        ST += "\t\tbyte0: " + this.data + "\n";

        return ST;
    }

}
