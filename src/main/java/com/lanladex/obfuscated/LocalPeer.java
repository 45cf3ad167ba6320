/*
 * A peer link for a local address that prints with a "(local)" suffix; it can be built from a
 * buffer but cannot be written to one.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotPossibleException;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public class LocalPeer extends PeerLink {

    public LocalPeer(InetSocketAddress address, byte seqNum) {
        super(address, seqNum);
    }

    public LocalPeer(ByteBuffer buffer, byte seqNum) {
        super(buffer, seqNum);
    }

    @Override
    public String toString() {
        return super.getRemoteAddress().toString() + " (local)";
    }

    /**
     * Local peers are never serialized; any call throws NotPossibleException.
     */
    @Override
    public void toBytes(ByteBuffer buffer) {
        throw new NotPossibleException();
    }
}
