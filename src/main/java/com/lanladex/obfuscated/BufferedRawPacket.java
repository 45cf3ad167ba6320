/*
 * Keeps a slice of a given buffer together with a peer address, and writes those bytes from their
 * start into the target whenever a header is requested.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BufferedRawPacket extends SocketAddressPeer {

    private ByteBuffer data;

    BufferedRawPacket(SimpleAddress address, ByteBuffer buffer) {
        super(address);
        this.data = buffer.slice();
    }

    @Override
    public void writeHeader(ByteBuffer target, Network network, boolean requestChallenge) {
        this.data.rewind();
        target.put(this.data);
    }
}
