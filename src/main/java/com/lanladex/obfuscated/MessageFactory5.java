package com.lanladex.obfuscated;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * Makes the sender address of a user message from its header byte: the low three bits carry the
 * sender's link type (see {@link PeerLink#writeHeader}). Senders with a direct link (types 0 and 1)
 * are global addresses; any other is known only by the socket the packet came from.
 */
public class MessageFactory5 {

    public NetworkAddress createMessage(byte code, InetSocketAddress source, ByteBuffer data) {
        byte type = (byte) (code & 0x07);
        if (type == 0 || type == 1) {
            return new GlobalAddress(new SimpleAddress(source), type);
        }
        return new SocketAddressPeer(source);
    }
}
