/*
 * One thread takes packets from its OutputQueue and writes them to the UDP channel held by
 * UdpSocketHolder. While the application runs it waits up to 500 ms for each packet. After
 * shutdown starts, it drains without waiting for up to 3000 ms and then stops. Each packet gets a
 * peer header, passes a burst check and is followed by bandwidth and rate throttling. An
 * IOException goes to onChannelError, empties the queue and restarts the loop with a newly fetched
 * channel; interruption ends the thread, and the socket is released in every case.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.DatagramChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketSender extends Thread {

    private static final Logger log = LoggerFactory.getLogger(PacketSender.class);

    private Network network;
    private UdpSocketHolder socketHolder;
    private OutputQueue outputQueue;
    private TransferQueue bandwidth;
    private PacketRateLimiter rateLimiter;
    /**
     * One 1200-byte buffer is reused for every packet and is only touched by this thread; longer
     * output raises BufferOverflowException, which is logged.
     */
    private ByteBuffer sendBuffer;
    private TrafficMonitor stats;
    private Sendable pendingSend;
    private int burstCount;
    /**
     * Start of the current burst window; it moves forward when a packet comes more than 3000 ms
     * after it.
     */
    private long  timestamp;

    public PacketSender(Network network, UdpSocketHolder socketHolder) {
        super("Sender");
        this.outputQueue = new OutputQueue();
        this.pendingSend = null;

        this.burstCount = 0;

        this.network = network;
        this.timestamp = 1000L;
        this.socketHolder = socketHolder;
        this.bandwidth = network.getStatistics().getTransferQueue();
        this.rateLimiter = new PacketRateLimiter(5000);
        this.stats = network.getStatistics().getTrafficMonitor();
        this.sendBuffer = ByteBuffer.allocate(1200);

        setPriority(6);
    }

    public void startSending() {
        start();
    }

    public OutputQueue getOutputQueue() {
        return outputQueue;
    }

    @Override
    public void run() {
        try {
            final AppState box = AppState.getInstance();
            while (box.isRunning()) {
                DatagramChannel channel = socketHolder.getChannel();

                // Reset for each channel, so the 3000 ms drain budget starts over if an
                // IOException hits during shutdown.
                boolean shutdownMode = false;
                long shutdownStartTime = 0;

                try {
                    while (true) {
                        Sendable packet = null;

                        if (!box.isRunning()) {
                            if (!shutdownMode) {
                                shutdownMode = true;
                                shutdownStartTime = Clock.now();
                            }

                            packet = outputQueue.pollImmediate();

                            if (outputQueue.totalSize() > 1000) {
                                log.warn("high output queue: " + outputQueue.totalSize());
                            }

                            // Draining stops when the queue is empty or 3000 ms have passed since
                            // shutdown began; in the second case the next packet is logged as
                            // unsent.
                            if ((packet == null) ||
                                    (Clock.now() - shutdownStartTime > 3000L)) {
                                if (packet != null) {
                                    log.warn("Could not send all remaining packets in queue, next would have been {} with priority {}",
                                            packet, Integer.valueOf(packet.getPriority()));
                                }

                                break;
                            }

                        } else {
                            packet = outputQueue.pollWithTimeout(500);
                            if (packet == null) {
                                continue;
                            }
                        }

                        sendPacket(channel, shutdownMode, packet);
                    }
                } catch (ClosedByInterruptException cbie) {
                    // Rethrown so the outer catch ends the thread, rather than handling the
                    // interruption as a channel error.
                    throw cbie;
                } catch (IOException ioe) {
                    socketHolder.onChannelError(ioe, channel);
                    outputQueue.clear();
                }
            }
        } catch (ClosedByInterruptException e) {
            // interrupted: stop sending
        } catch (InterruptedException e) {
            // interrupted: stop sending
        } finally {
            socketHolder.release();
        }
    }

    /**
     * Nothing is written or requeued unless isCancelled reports true. Within that branch, only
     * packets whose isReady is true are sent, and outside shutdown every packet that reaches it is
     * put back on the queue with the current time.
     */
    private void sendPacket(DatagramChannel channel, boolean shutdownMode, Sendable packet) throws IOException, InterruptedException {
        sendBuffer.clear();
        if (packet.isCancelled()) {
            try {
                if (packet.isReady()) {
                    burstCount += 1;
                    long now = Clock.now();

                    // Counts sends within a window that reopens after 3000 ms. Above 29900 sends,
                    // each packet is logged; above 30000, for example 30001 sends in 2500 ms, the
                    // burst is reported and a RuntimeException ends the thread.
                    if (now - timestamp > 3000L) {
                        timestamp = now;
                        burstCount = 0;
                    } else if (burstCount > 29900) {
                        log.warn("suspecious output rate: " + packet);

                        if (burstCount > 30000) {
                            String description = new StringBuilder("packet burst: ").append(burstCount).append(" packets sent in ").append(now - timestamp).append(" ms").toString();

                            new ErrorReporter().reportErrorWithSuffix("packet burst", description, "@maintainer");

                            throw new RuntimeException(description);
                        }

                    }

                    PeerLink peerLink = (PeerLink) packet.getBuffer();
                    assert (peerLink != null);
                    SimpleAddress remoteAddress = peerLink.getRemoteAddress();

                    // The header goes in first, and the packet body follows at sendPosition, which
                    // is logged if encoding fails.
                    peerLink.writeHeader(sendBuffer, network, packet.isExpired());

                    int sendPosition = sendBuffer.position();
                    try {
                        packet.toBytes(sendBuffer);
                    } catch (RuntimeException rt) {
                        log.error(sendPosition + ", " +
                                sendBuffer +
                                ", " + packet, rt);
                        throw rt;
                    }
                    sendBuffer.flip();

                    int numToSend = sendBuffer.remaining();
                    int res = packet.sendTo(channel, sendBuffer, remoteAddress);

                    // A short send is only logged; the throttles and statistics below still use
                    // the full length.
                    if (res < numToSend) {
                        log.error("Empty message sent - buffer full?");
                    } else {
                        assert (res == numToSend) : res + ", " + numToSend;
                    }

                    // Both throttles take this datagram's byte count, so larger packets block
                    // longer.
                    bandwidth.waitFor(numToSend);
                    rateLimiter.throttle(numToSend);
                    sendBuffer.flip();
                    stats.addSent(numToSend + 28);
                }

                // During shutdown packets are not requeued, so the drain can empty the queue.
                if (!(shutdownMode)) {
                    outputQueue.enqueue(packet, Clock.now());
                }
            } catch (NotConnectedToNetworkException e) {
                // not connected: the packet is dropped
            } catch (BufferOverflowException bo) {
                log.error("Message too long: " + packet.toString(), bo);
            }
        }
    }

    @Override
    public String toString() {
        return getName() + ", fully used: " + !bandwidth.isDone() + ", on queue: " + outputQueue.readySize();
    }

}
