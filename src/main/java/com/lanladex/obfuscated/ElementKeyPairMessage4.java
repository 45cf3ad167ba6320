/*
 * Message that carries two arrays of element keys, source and target, and hands them to a
 * KeyPairListener when processed. It writes them to a byte buffer after the base-class fields and
 * reads them back in the same order. Each array is stored as a presence byte, then a packed count
 * and the keys, so a null array and an empty array stay distinct across a round trip.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementKeyPairMessage4 extends SequencedMessage {
    private ElementKey[] sourceKeys;
    private ElementKey[] targetKeys;

    public ElementKeyPairMessage4(ElementKey[] sourceKeys, ElementKey[] targetKeys) {
        this.sourceKeys = sourceKeys;
        this.targetKeys = targetKeys;
    }

    @Override
    public void process(Object rp) {
        ((KeyPairListener)rp).onKeyPairs(sourceKeys, targetKeys);
    }

    @Override
    public byte getType() {
        return 3;
    }
    /**
     * Must read in exactly the order toBytes writes: base fields, then the source array, then the
     * target array.
     */
    public ElementKeyPairMessage4(ByteBuffer buf) {
        super(buf);
        assert (buf != null);
        byte present = buf.get();
        if (present != 0) {
            int count = BinaryCodec.readPackedInt(buf);
            // Rejects a negative count or one larger than the bytes left before allocating, so a
            // corrupt count cannot create a huge array.
            if (count < 0 || count > buf.remaining()) {
                throw new BufferUnderflowException();
            }
            sourceKeys = new ElementKey[count];
            for (int i = 0; i < sourceKeys.length; i++) {
                sourceKeys[i] = ElementKey.createFromData(buf);
            }
        } else {
            sourceKeys = null;
        }
        present = buf.get();
        if (present != 0) {
            int count = BinaryCodec.readPackedInt(buf);
            if (count < 0 || count > buf.remaining()) {
                throw new BufferUnderflowException();
            }
            targetKeys = new ElementKey[count];
            for (int i = 0; i < targetKeys.length; i++) {
                targetKeys[i] = ElementKey.createFromData(buf);
            }
        } else {
            targetKeys = null;
        }
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert (buf != null);
        // A presence byte of 1 or 0 is written first so the reader can restore null; an empty
        // array is written as 1 followed by count 0.
        if (sourceKeys != null) {
            buf.put((byte)1);
            BinaryCodec.writePackedInt(sourceKeys.length, buf);
            for (ElementKey e1: sourceKeys) {
                e1.toBytes(buf);
            }
        } else {
            buf.put((byte)0);
        }
        if (targetKeys != null) {
            buf.put((byte)1);
            BinaryCodec.writePackedInt(targetKeys.length, buf);
            for (ElementKey e1: targetKeys) {
                e1.toBytes(buf);
            }
        } else {
            buf.put((byte)0);
        }
    }

    @Override
    public String toString() {
        String ret = super.toString();
        if (sourceKeys != null) {
            ret += "\t\tElementKey["+sourceKeys.length+"]:\n";
            for (ElementKey e1: sourceKeys) {
                ret += "\t\t\tvar4: "+e1+"\n";
            }
        }
        if (targetKeys != null) {
            ret += "\t\tElementKey["+targetKeys.length+"]:\n";
            for (ElementKey e1: targetKeys) {
                ret += "\t\t\tvar5: "+e1+"\n";
            }
        }
        return ret;
    }
}
