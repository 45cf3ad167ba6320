/*
 * A remote operation of type 2 that carries an optional payload byte array and an optional
 * SimpleAddress and writes them to and reads them from a ByteBuffer. Each optional field is
 * written as a presence byte (0 absent, 1 present) followed by its data, payload first and address
 * second, so the buffer constructor must read them in that same order. The AddressedBytesRecord
 * stored by writeBytes is not written by toBytes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotPossibleException;

import java.nio.ByteBuffer;

public class DataBlockMessage extends RemoteOperation implements ByteSink {

    private SimpleAddress address;
    private byte[] payload;
    private AddressedBytesRecord entry;

    public DataBlockMessage(SimpleAddress address, byte[] payload) {
        this.address = address;
        this.payload = payload;
    }

    @Override
    public boolean needsReplicationDecider() {
        return false;
    }

    @Override
    public byte getType() {
        return 2;
    }

    public void writeBytes(SimpleAddress hash, byte[] blockHash) {
        entry = new AddressedBytesRecord(hash, blockHash);
    }

    @Override
    public PartitioningKey getMessageType() {
        // Calling this always throws NotPossibleException.
        throw new NotPossibleException();
    }

    public DataBlockMessage(final ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

        final byte version1 = buffer.get();
        // Any nonzero presence byte counts as present, though toBytes writes only 1. For example,
        // a 3-byte payload is written as byte 1, packed length 3, then the 3 bytes.
        if (version1 == 0) {
            this.payload = null;
        } else {
            final int length = BinaryCodec.readPackedInt(buffer);
            this.payload = new byte[length];
            buffer.get(this.payload);
        }
        final byte version2 = buffer.get();
        if (version2 == 0) {
            this.address = null;
        } else {
            this.address = SimpleAddress.read(buffer);
        }
    }

    @Override
    public void toBytes(final ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;

        if (this.payload == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BinaryCodec.writePackedInt(this.payload.length, buffer);
            buffer.put(this.payload);
        }
        if (this.address == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.address.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        result = result + "\t\tbyte2: " + this.payload + "\n";
        result = result + "\t\tsimpleaddress1: " + this.address + "\n";
        return result;
    }

}
