/*
 * Wraps a Sendable and forwards every query and toBytes call to it, but replaces the send itself.
 * sendTo ignores the channel and passes the buffer's bytes, minus the first, to the message router
 * for the destination.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public class DelegatingPacketHandler implements Sendable {

    private MessageRouter2 router;
    private Sendable delegate;
    
    public DelegatingPacketHandler(MessageRouter2 router, Sendable delegate) {
        super();
        this.router = router;
        this.delegate = delegate;
    }

    public NetworkAddress getBuffer() {
        return delegate.getBuffer();
    }

    public int getPriority() {
        return delegate.getPriority();
    }

    public long getTimestamp() {
        return delegate.getTimestamp();
    }

    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    public boolean isExpired() {
        return delegate.isExpired();
    }

    public boolean isClosed() {
        return delegate.isClosed();
    }

    public boolean isReady() {
        return delegate.isReady();
    }

    public int sendTo(DatagramChannel vChannel, ByteBuffer vBuffer, SimpleAddress vDestination) {
        // Size is read before the leading byte is skipped, so the return value includes it. With
        // 20 bytes remaining, 19 go to the router and 20 is returned.
        int size = vBuffer.remaining();
        // skip the type byte
        vBuffer.position(vBuffer.position()+1);
        byte[] bytes = new byte[vBuffer.remaining()];
        // Reading into the array consumes the buffer up to its limit.
        vBuffer.get(bytes);
        router.send(vDestination, bytes);
        return size;
    }

    public void toBytes(ByteBuffer vBuffer) {
        delegate.toBytes(vBuffer);
    }
    
}
