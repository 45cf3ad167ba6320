package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Request of type 6 for an element in a container at a location and position; the reply is a
 * PayloadRecord (type 7) that hands the payload to the ContainerListener of the call.
 */
public class ElementKeyPairMessage3 extends AbstractTypedMessage2 implements ContainerListener {

    private ElementKey containerKey;
    private ElementKey locationKey;
    private int position;
    private PayloadRecord payload;

    public ElementKeyPairMessage3(ElementKey container, ElementKey location, int position) {
        this.containerKey = container;
        this.locationKey = location;
        this.position = position;
    }

    @Override
    public byte getType() {
        return 6;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    public void notifyEvent(ByteBlock parentKey) {
        this.payload = new PayloadRecord(parentKey);
    }

    @Override
    public PartitioningKey getMessageType() {
        // Partitioned by the first key, as for the other two-key messages; the key can be null
        // after reading.
        return new PartitioningKey(containerKey);
    }

    /**
     * A marker byte of 0 means a null key, any other value means a key follows; the order
     * container, location, position must match toBytes.
     */
    public ElementKeyPairMessage3(ByteBuffer in) {
        super(in);
        assert in != null;
        if (in.get() == 0) {
            this.containerKey = null;
        } else {
            this.containerKey = ElementKey.createFromData(in);
        }
        if (in.get() == 0) {
            this.locationKey = null;
        } else {
            this.locationKey = ElementKey.createFromData(in);
        }
        this.position = BinaryCodec.readIntPlain(in);
    }

    @Override
    public void toBytes(ByteBuffer out) {
        super.toBytes(out);
        assert out != null;
        if (this.containerKey == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            this.containerKey.toBytes(out);
        }
        if (this.locationKey == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            this.locationKey.toBytes(out);
        }
        BinaryCodec.writeInt(this.position, out);
    }

    public ElementKey getContainerKey() {
        return containerKey;
    }

    public ElementKey getLocationKey() {
        return locationKey;
    }

    @Override
    public String toString() {
        String res = super.toString();
        res = res + "\t\telementkey1: " + this.containerKey + "\n";
        res = res + "\t\telementkey2: " + this.locationKey + "\n";
        res = res + "\t\tint3: " + this.position + "\n";
        return res;
    }
}
