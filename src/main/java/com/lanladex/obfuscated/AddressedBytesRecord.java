/*
 * Carries a byte payload addressed to a SimpleAddress as a message of type 1. It can be rebuilt
 * from a buffer, written back to one, and on process it hands both values to the environment. Each
 * field is framed by a presence byte, 0 for null and 1 otherwise.
 */
package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Wire order is payload, then address; the constructor and toBytes must stay in step.
 */
public class AddressedBytesRecord extends SequencedMessage {
    private SimpleAddress address;
    private byte[] payload;

    public AddressedBytesRecord(final SimpleAddress address, final byte[] payload) {
        this.address = address;
        this.payload = payload;
    }

    /**
     * The environment must be a ByteSink; any other object fails here with a ClassCastException.
     */
    @Override
    public void process(final Object env) {
        ((ByteSink) env).writeBytes(address, payload);
    }

    @Override
    public byte getType() {
        return 1;
    }

    /**
     * Reads the superclass fields first, then payload and address. A presence byte of any nonzero
     * value means the field follows.
     */
    public AddressedBytesRecord(final ByteBuffer buf) {
        super(buf);
        assert buf != null;
        if (buf.get() == 0)
            payload = null;
        else {
            // Example: a length of 3 with 5 bytes remaining passes, while a length of 7 with 5
            // remaining throws before anything is allocated.
            final int length = BinaryCodec.readPackedInt(buf);
            // Rejects negative or oversized lengths before allocating, so a corrupt length cannot
            // trigger a huge allocation.
            if (length < 0 || length > buf.remaining())
                throw new BufferUnderflowException();
            payload = new byte[length];
            buf.get(payload);
        }
        if (buf.get() == 0)
            address = null;
        else
            address = SimpleAddress.read(buf);
    }

    @Override
    public void toBytes(final ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        if (payload == null)
            buf.put((byte) 0);
        else {
            buf.put((byte) 1);
            // The packed form written here is what readPackedInt in the constructor reads back.
            BinaryCodec.writePackedInt(payload.length, buf);
            buf.put(payload);
        }
        if (address == null)
            buf.put((byte) 0);
        else {
            buf.put((byte) 1);
            address.toBytes(buf);
        }
    }


    @Override
    public String toString() {
        String result = super.toString();
        // Prints the array reference, not its bytes.
        result += "\t\tbyte1: " + payload + "\n";
        result += "\t\tsimpleaddress0: " + address + "\n";
        return result;
    }
}
