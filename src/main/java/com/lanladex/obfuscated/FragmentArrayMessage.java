/*
 * Serializes one optional file state after whatever the superclass writes: a presence byte of 0
 * for null, otherwise 1 followed by the state's own bytes. The ByteBuffer constructor undoes this
 * in the same order, and process forwards the state as is, null included.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Carries a file state and passes it to a DeltaListener when processed.
 */
public class FragmentArrayMessage extends SequencedMessage {

    private FileState fragments;

    public FragmentArrayMessage(FileState fragments) {
        this.fragments = fragments;
    }

    @Override
    public void process(Object visitor) {
        // A visitor that is not a DeltaListener makes this cast throw ClassCastException.
        DeltaListener callback = (DeltaListener) visitor;
        callback.handleUpdate(this.fragments);
    }

    @Override
    public byte getType() {
        return (byte) 57;
    }
    public FragmentArrayMessage(ByteBuffer source) {
        super(source);
        assert (source != null);
        // Any nonzero byte counts as present, though toBytes only ever writes 1.
        if (source.get() == 0) {
            this.fragments = null;
        } else {
            this.fragments = FileState.fromBuffer(source);
        }
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
        assert (dest != null);
        if (this.fragments == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            this.fragments.toBytes(dest);
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        result = result + "\t\t" + "fragmentarray0" + ": " + this.fragments + "\n";
        return result;
    }
}
