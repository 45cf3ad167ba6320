/*
 * Carries two boolean flags as a sequenced message that reports type 47. One constructor takes the
 * values directly, and the other reads them back from a buffer after the superclass header.
 * toBytes writes the superclass part first and then both flags. process passes the pair to a
 * ResizeCallback's update method.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BooleanPairMessage extends SequencedMessage {
    private boolean enabled;
    private boolean visible;

    public BooleanPairMessage(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }

    /**
     * m must be a ResizeCallback or the cast fails.
     */
    public void process(Object m) {
        final ResizeCallback gui = (ResizeCallback) m;
        gui.update(enabled, visible);
    }

    public byte getType() {
        return 47;
    }

    /**
     * The field order must match toBytes: enabled first, then visible.
     */
    public BooleanPairMessage(ByteBuffer in) {
        super(in);
        assert (in != null);
        this.enabled = BinaryCodec.readBoolean(in);
        this.visible = BinaryCodec.readBoolean(in);
    }

    public void toBytes(ByteBuffer out) {
        super.toBytes(out);
        assert (out != null);
        BinaryCodec.writeBoolean(enabled, out);
        BinaryCodec.writeBoolean(visible, out);
    }

    public String toString() {
        String s = super.toString();
        // toString labels the fields boolean0 and boolean1 rather than by name, after the
        // superclass text.
        s += "\t\tboolean0: " + this.enabled + "\n";
        s += "\t\tboolean1: " + this.visible + "\n";
        return s;
    }
}
