package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reply of type 83 to a KeyListElement (PacketFactory3), modelled on ElementStampTupelArrayMessage; processing hands the tuples
 * to the StampListener2 it is given. Wire format (layout of our own), after the base header: one presence byte, then a packed count and the
 * tuples. Null and empty arrays are distinct on the wire.
 */
public class ElementStampTupelMessage extends SequencedMessage {
    private ElementStampTupel[] stamps;

    public ElementStampTupelMessage(ElementStampTupel[] stamps) {
        this.stamps = stamps;
    }

    @Override
    public void process(Object rp) {
        ((StampListener2) rp).onStamps(stamps);
    }

    @Override
    public byte getType() {
        return 83;
    }
    public ElementStampTupelMessage(ByteBuffer buf) {
        super(buf);
        assert (buf != null);
        byte present = buf.get();
        // Any nonzero byte means the array is present, though the writer always writes 1.
        if (present != 0) {
            int count = BinaryCodec.readPackedInt(buf);
            // A count that is negative or larger than the remaining bytes fails here, before the
            // array is allocated.
            if (count < 0 || count > buf.remaining()) {
                throw new BufferUnderflowException();
            }
            stamps = new ElementStampTupel[count];
            for (int i = 0; i < stamps.length; i++) {
                stamps[i] = ElementStampTupel.createFromData(buf);
            }
        } else {
            stamps = null;
        }
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert (buf != null);
        if (stamps != null) {
            buf.put((byte)1);
            BinaryCodec.writePackedInt(stamps.length, buf);
            for (ElementStampTupel e1: stamps) {
                e1.toBytes(buf);
            }
        } else {
            // A null array is a single 0 byte with no count. An empty array is a 1 followed by
            // count 0.
            buf.put((byte)0);
        }
    }

    @Override
    public String toString() {
        String ret = super.toString();
        if (stamps != null) {
            ret += "\t\tElementStampTupel["+stamps.length+"]:\n";
            for (ElementStampTupel e1: stamps) {
                ret += "\t\t\tvar2: "+e1+"\n";
            }
        }
        return ret;
    }
}
