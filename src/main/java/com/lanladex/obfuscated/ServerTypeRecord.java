/*
 * A type-0 message that carries a server type on the wire and, only in memory, a server address
 * built by setAddress. It reports no need for a replication decider and partitions under
 * PartitioningKey.ZERO, so every instance shares one partitioning key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.nio.ByteBuffer;

/**
 * Only the server type is serialized; the server address set in setAddress is not written.
 */
public class ServerTypeRecord extends BaseItem implements RecordMarker {
    private EServerType serverType;
    private ServerAddressRef serverAddress;

    @Override
    public byte getType() {
        return 0;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    public void setAddress(ServerEndpoints addresses) {
        // Each call replaces the previous reference, and a record read from a buffer has no
        // address until this is called.
        serverAddress = new ServerAddressRef(addresses);
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    /**
     * A single presence byte precedes the server type; zero leaves it null.
     */
    public ServerTypeRecord(final ByteBuffer buf) {
        super(buf);
        assert buf != null;
        if (buf.get() == 0)
            serverType = null;
        else
            serverType = EServerType.createFromData(buf);
    }

    @Override
    public void toBytes(final ByteBuffer buf) {
        // Superclass fields precede the presence byte, mirroring the constructor's call to
        // super(buf).
        super.toBytes(buf);
        assert buf != null;
        if (serverType == null)
            buf.put((byte) 0);
        else {
            buf.put((byte) 1);
            serverType.toBytes(buf);
        }
    }


    @Override
    public String toString() {
        String result = super.toString();
        // The server address is not included in the printed form.
        result += "\t\teservertype1: " + serverType + "\n";
        return result;
    }
}
