package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.NotConnectedToNetworkException;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class defines the behavior if a new packet is received.
 * User messages are delivered to the node, encapsulated messages are
 * forwarded to their target as we act as a mediator for them, and
 * connection and ping messages are handed to the connection manager.
 */
public class MessageDispatcher2 {

    private static final Logger log = LoggerFactory.getLogger(MessageDispatcher2.class);

    private Network node;

    private MessageFactory5 userMessages;

    private int receiveCount = 0;

    private long timestamp = System.currentTimeMillis();

    public MessageDispatcher2(final Network node) {
        this.node = node;
        this.userMessages = new MessageFactory5();
    }

    /**
     * Handles a received packet depending on its type.
     * Returns the first three bytes of a user message, otherwise null.
     */
    public byte[] dispatch(final InetSocketAddress source, final ByteBuffer data) {
        final byte code = data.get();
        // The message type sits in bits 4 to 6. For example, code 0x95 masks to 0x10 (mediated),
        // and its 0x80 bit is the flag handleMediatedMessage passes on.
        switch ((byte) (code & 0x70)) {
            case (byte) 0x00: {
                // user message
                if (userMessages == null) {
                    log.warn("Could not dispatch user message from {} because not initialized, trying to guess its type for debug reasons:", source);
                    // log the raw bytes to see what kind of message arrived
                    if (data.hasRemaining()) {
                        String toPrint = "Packet contains " + data.remaining() + " bytes: " + data.get();
                        while (data.hasRemaining()) {
                            toPrint += ", " + data.get();
                        }
                        log.warn(toPrint);
                        return null;
                    }

                    return null;
                }
                final NetworkAddress type = this.userMessages.createMessage(code, source, data);
                // Peeked after createMessage and before deliver. peekHeader leaves the position
                // unchanged, so deliver still gets the same remainder.
                final byte[] header = peekHeader(data);
                this.receiveCount++;
                // Counts user messages per window of at least three seconds. The window resets
                // only when a message arrives after it has expired.
                if (System.currentTimeMillis() - this.timestamp > 3 * 1000) {
                    this.timestamp = System.currentTimeMillis();
                    this.receiveCount = 0;
                }
                // More than 29900 messages in one window is logged once, and the count restarts.
                if (this.receiveCount > 29900) {
                    log.warn("suspecious receive rate: " + header[0] + " " + header[1] + " " + header[2] + ", sender = "
                             + type);
                    this.receiveCount = 0;
                }
                deliver(type, data);
                return header;
            }
            case (byte) 0x10:
                // encapsulated message -> we are the
                // mediator
                handleMediatedMessage(code, source, data);
                break;
            case (byte) 0x20:
                // mediation request -> we are the selected mediator
                handleMediationRequest(code, source, data);
                break;
            case (byte) 0x30:
                // route information
                handleRoute(code, source, data);
                break;
            case (byte) 0x40:
                // ignored
                break;
            case (byte) 0x50:
                // connection message
                handleConnectionMessage(code, source, data);
                break;
            case (byte) 0x60:
                // PingMessage
                handlePingMessage(code, source, data);
                break;
            default:
                // Masking with 0x70 leaves eight values, and only 0x70 reaches this branch.
                throw new ApplicationRuntimeException("Unknown message type " + (code & 0x70));
        }
        return null;
    }

    /**
     * Creates an array with the first three bytes of the data buffer.
     * The position of the buffer does not change.
     */
    private byte[] peekHeader(final ByteBuffer data) {
        byte[] b = new byte[3];
        if (data.remaining() >= 3) {
            b[0] = data.get(data.position());
            b[1] = data.get(data.position() + 1);
            b[2] = data.get(data.position() + 2);
        }
        // With fewer than three bytes remaining, the result is all zeros.
        return b;
    }

    /**
     * Reads a route from the packet and registers it for the sender.
     */
    private void handleRoute(final byte code, final InetSocketAddress source, final ByteBuffer data) {
        final SimpleAddress a = SimpleAddress.read(data);
        node.addRoute(new SimpleAddress(source), a);
    }

    /**
     * A mediation request was received from another node. A request built
     * for the address of that node is sent.
     */
    private void handleMediationRequest(final byte code, final InetSocketAddress source, final ByteBuffer data) {
        try {
            // The reply encodes the sender's address as this node sees it. When not connected, the
            // request is dropped without a reply.
            final SimpleAddress sourceAddress = new SimpleAddress(source);
            log.info("received mediation request from: {}", sourceAddress);
            final ByteBuffer buffer = ByteBufferEncoder.encode(sourceAddress);
            node.send(new DefaultRequest(sourceAddress, new RawPayload(buffer)));
        } catch (final NotConnectedToNetworkException e) {
        }
    }

    /**
     * An encapsulated message was received. This means that we act as the mediator of the target
     * node specified in the address and shall forward this packet to it. The message itself
     * does not need to be interpreted in any way.
     */
    private void handleMediatedMessage(final byte code, final InetSocketAddress source, final ByteBuffer data) {
        // This local shadows the node field, hence this.node below.
        final SimpleAddress node = SimpleAddress.read(data);
        log.info("mediating message to: {}", node);
        final ByteBuffer header = HeaderCodec.extractHeader(code, data);
        // The remainder is copied into its own buffer, so the queued envelope does not share the
        // receive buffer's backing array.
        final ByteBuffer encapsulatedBuffer = ByteBuffer.allocate(data.remaining());
        encapsulatedBuffer.put(data);
        encapsulatedBuffer.flip();
        this.node.enqueue(new Envelope(20, (code & 0x80) != 0,
                                 new BufferedRawPacket(node, header), new RawPayload(encapsulatedBuffer)));
    }

    /**
     * Delivers a read-only view of the remaining packet to the receivers of the node.
     */
    private void deliver(final NetworkAddress sender, final ByteBuffer packet) {
        // slice starts at the current position, so receivers see only the bytes after those
        // already read. The read-only view stops them from changing the packet.
        this.node.getListener().handle(node, sender, packet.slice().asReadOnlyBuffer());
    }

    /**
     * Hands connection messages to the connection manager, if there is one.
     */
    private void handleConnectionMessage(final byte code, final InetSocketAddress source, final ByteBuffer data) {
        try {
            // Without a connection manager the message is dropped.
            if (node.getNodes() != null) {
                // Steps back over the type byte read in dispatch, so the message is parsed from
                // its type byte onward.
                data.position(data.position() - 1);
                final ConnectionAnswer connectionAnswer = new ConnectionAnswer(data);
                connectionAnswer.setSource(source);
                node.getNodes().dispatchRequest(connectionAnswer);
            }
        } catch (final NotConnectedToNetworkException e) {
        }
    }

    /**
     * Hands ping messages to the connection manager, if there is one.
     */
    private void handlePingMessage(final byte code, final InetSocketAddress source, final ByteBuffer data) {
        if (node.getNodes() != null) {
            // Same step back over the type byte as for connection messages.
            data.position(data.position() - 1);
            final PingMessage pingMessage = new PingMessage(data);
            pingMessage.setTarget(source);
            node.getNodes().handleResponse(pingMessage);
        }
    }
}
