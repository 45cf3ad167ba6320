/*
 * Message of type 70 that carries an optional ProductKey after the base message fields. The key is
 * written as a flag byte, 0 for none or 1 followed by the key's own bytes, and the ByteBuffer
 * constructor reads that layout back. It needs no replication decider and uses
 * PartitioningKey.ZERO. visit stores the given device details as a DeviceInfoMessage2, which
 * toBytes does not write.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Message carrying an optional product key.
 */
public class ProductKeyMessage extends BaseMessage implements MessageVisitor {

    private ProductKey productKey;
    private DeviceInfoMessage2 deviceInfo;

    public ProductKeyMessage(ProductKey productKey) {
        super();
        this.productKey = productKey;
    }

    /**
     * @see com.lanladex.obfuscated.BaseMessage#getType()
     */
    @Override
    public byte getType() {
        return 70;
    }

    /**
     * @see com.lanladex.obfuscated.BaseMessage#needsReplicationDecider()
     */
    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    public void visit(int deviceInfoMode, long freeSpace, long totalSpace, VersionedFileName wrapperVersion,
            String osName, String osVersion) {
        this.deviceInfo = new DeviceInfoMessage2(deviceInfoMode, freeSpace, totalSpace, wrapperVersion, osName,
                osVersion);
    }

    /**
     * @see com.lanladex.obfuscated.BaseMessage#getPartitionKey()
     */
    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    public ProductKeyMessage(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // Any non-zero flag is read as a present key, though toBytes writes only 0 or 1.
        if (buf.get() == 0) {
            productKey = null;
        } else {
            productKey = ProductKey.readFrom(buf);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        // The base fields go first, matching the constructor, which reads them through super(buf)
        // before the flag.
        super.toBytes(buffer);
        assert buffer != null;
        if (productKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            productKey.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String ret = super.toString();
        // Adds the product key on its own line after the base message text.
        ret += "\t\tcontractid1: " + productKey + "\n";
        return ret;
    }
}
