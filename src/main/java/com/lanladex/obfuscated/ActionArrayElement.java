/*
 * Message of type 3 that carries an array of DataRecord2 actions, reads them from and writes them
 * to a ByteBuffer, and hands them to an ItemListListener when processed. After the superclass
 * header, the bytes are a presence byte, then a packed count, then each record in order. A null
 * array is written as a single zero byte, so reading it back gives null, not an empty array.
 */
package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ActionArrayElement extends SequencedMessage {
    private DataRecord2[] actions;
    
    public ActionArrayElement(final DataRecord2[] actions) {
        super();
        this.actions = actions;
    }
    
    /**
     * The target must be an ItemListListener; any other object makes the cast throw
     * ClassCastException.
     */
    @Override
    public void process(final Object o) {
        ((ItemListListener)o).setItems(this.actions);
    }
    
    @Override
    public byte getType() {
        return 3;
    }
    
    public ActionArrayElement(final ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert byteBuffer != null;
        // Any non-zero presence byte means a count and records follow; zero leaves actions null.
        if (byteBuffer.get() != 0) {
            final int count = BinaryCodec.readPackedInt(byteBuffer);
            // Rejects a negative count or one larger than the bytes left, treating each record as
            // taking at least one byte, so a corrupt count cannot size the array.
            if (count < 0 || count > byteBuffer.remaining()) {
                throw new BufferUnderflowException();
            }
            this.actions = new DataRecord2[count];
            for (int i = 0; i < count; ++i) {
                final DataRecord2 entry = DataRecord2.read(byteBuffer);
                this.actions[i] = entry;
            }
        }
        else {
            this.actions = null;
        }
    }
    
    @Override
    public void toBytes(final ByteBuffer byteBuffer) {
        // The superclass header is written first, in the same order the ByteBuffer constructor
        // reads it.
        super.toBytes(byteBuffer);
        assert byteBuffer != null;
        if (this.actions != null) {
            byteBuffer.put((byte)1);
            BinaryCodec.writePackedInt(this.actions.length, byteBuffer);
            final DataRecord2[] actions = this.actions;
            for (int length = actions.length, i = 0; i < length; ++i) {
                actions[i].toBytes(byteBuffer);
            }
        }
        else {
            byteBuffer.put((byte)0);
        }
    }
    
    @Override
    public String toString() {
        String s = super.toString();
        if (this.actions != null) {
            s = new StringBuilder(String.valueOf(s)).append("\t\tAction[").append(this.actions.length).append("]:\n").toString();
            for (final DataRecord2 entry : this.actions) {
                s = new StringBuilder(String.valueOf(s)).append("\t\t\tvar2: ").append(entry).append("\n").toString();
            }
        }
        return s;
    }
}
