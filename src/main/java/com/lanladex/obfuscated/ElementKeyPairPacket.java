/*
 * Carries two element keys, either of which may be null, and hands them to an ElementKeyListener3
 * when processed. Each key is written as a presence byte, 0 for null and 1 otherwise, followed by
 * the key's bytes when present. The reading constructor consumes them in the same order, key0 and
 * then key1.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementKeyPairPacket
        extends SequencedMessage {
    private ElementKey key0, key1;

    public ElementKeyPairPacket(final ElementKey key0, final ElementKey key1) {
        this.key0 = key0;
        this.key1 = key1;
    }

    /**
     * The listener must be an ElementKeyListener3, or the cast throws ClassCastException.
     */
    public void process(final Object listener) {
        ((ElementKeyListener3) listener).onKeyChange(key0, key1);
    }

    public byte getType() {
        return (byte) 0x0B;
    }

    public ElementKeyPairPacket(final ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // Any nonzero presence byte counts as present.
        if (buf.get() == 0) {
            key0 = null;
        } else {
            key0 = ElementKey.createFromData(buf);
        }
        if (buf.get() == 0) {
            key1 = null;
        } else {
            key1 = ElementKey.createFromData(buf);
        }
    }

    public void toBytes(final ByteBuffer out) {
        super.toBytes(out);
        assert out != null;
        if (key0 == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            key0.toBytes(out);
        }
        if (key1 == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            key1.toBytes(out);
        }
    }

    public String toString() {
        String ret = super.toString();
        ret += "\t\telementkey0: " + key0 + "\n";
        ret += "\t\telementkey1: " + key1 + "\n";
        return ret;
    }
}
