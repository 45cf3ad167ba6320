/*
 * A sequenced message that carries one element key, which may be null. It writes the key to a byte
 * buffer, reads it back, and passes it to a handler when the message is processed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementKeyMessage extends SequencedMessage {

    private ElementKey elementKey;

    public ElementKeyMessage(ElementKey elementKey) {
        this.elementKey = elementKey;
    }

    /**
     * The handler must be an ElementKeyHandler2, or the cast throws ClassCastException.
     */
    @Override
    public void process(Object handler) {
        ((ElementKeyHandler2) handler).handleKey(elementKey);
    }

    @Override
    public byte getType() {
        return 0x55;
    }

    public ElementKeyMessage(ByteBuffer buffer) {

        super(buffer);

        assert buffer != null;

        // A flag byte comes before the key. A value of 0 means null and no key bytes follow; any
        // other value means ElementKey data follows.
        byte isNull = buffer.get();

        if (isNull == 0) {
            elementKey = null;
        } else {
            elementKey = ElementKey.createFromData(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {

        super.toBytes(buffer);

        assert buffer != null;
        if (elementKey == null) {
            buffer.put((byte) 0);
        } else {
            // Writes 1 as the present flag, which the reader accepts as nonzero.
            buffer.put((byte) 1);
            elementKey.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String out = super.toString();

        out += "\t\telementkey0: " + elementKey + "\n";
        return out;
    }
}
