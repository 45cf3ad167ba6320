/*
 * A base for legacy messages built on RmiMessage. Its subclasses are read back through
 * PacketFactory and report PacketFactory's machineType as their raw type, while writing to a
 * buffer is left to RmiMessage.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class AbstractRecordType extends RmiMessage  {

    @Override
    public final SequencedMessage createFromBytes(final ByteBuffer bb) {

        // The cast fails at runtime if the packet read is not a SequencedMessage.
        return (SequencedMessage) PacketFactory.readPacket(bb);
    }

    @Override
    public byte getRawType() {
        // Every subclass shares this one raw type unless it overrides the method.
        return PacketFactory.machineType;
    }

    public AbstractRecordType() {
    }

    @Override
    public boolean isLegacy() {
        return true;
    }

    public AbstractRecordType(final ByteBuffer buf) {
        super(buf);
    }

    @Override
    public void toBytes(final ByteBuffer buf) {
        super.toBytes(buf);
    }

}
