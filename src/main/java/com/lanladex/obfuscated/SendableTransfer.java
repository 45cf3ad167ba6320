/*
 * Drives one outgoing transfer to a single remote address, pacing packets taken from a send
 * window. The caller polls getTimestamp for the next send time, then isReady to fetch a pending
 * message, and only then toBytes to serialise it. toBytes sets tickPending, so the next
 * getTimestamp advances the schedule once. Arrival records replace the round-trip time and rate
 * and update the window, and acknowledgements go to the window. isCancelled ends the transfer once
 * the window is done or the link has looked broken for over 15 seconds, and stop reports the
 * outcome to the listener at most once.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendableTransfer implements ImportListener, Abortable, Sendable {

    private static final Logger log = LoggerFactory.getLogger(SendableTransfer.class);
    private NetworkAddress remote;

    /**
     * The listener that gets notified of progress.
     */
    private TaskCallback listener;

    /**
     * Counts control messages sent back to back; any other message resets it to zero, and
     * getTimestamp uses it to scale the resend delay.
     */
    private int consecutiveResends = 0;
    private CounterHandle stats;
    private long startTime;
    private int packetCount;
    private long nextTick;
    /**
     * Set by each send so that the following getTimestamp call moves nextTick forward exactly
     * once.
     */
    private boolean tickPending;
    private long lastAckTime;
    private PacketWindow window;
    private ItemAttributes settings;
    private MessageHeader receiverRef;
    private MessageHeader handle;
    private TimeStamp ackTracker = new TimeStamp();
    private boolean broken = false;
    private long brokenSince;
    /**
     * Round-trip estimate, seeded from the attribute revision narrowed to a short and replaced by
     * each arrival record.
     */
    private int rtt;
    private boolean stopped = false;
    /**
     * Message fetched by isReady and held until toBytes writes it, so repeated isReady calls do
     * not pull extra messages.
     */
    private TimedMessage pending;
    private FragmentSender queue;

    public SendableTransfer(FragmentSender fragmentSender, DataSource dataSource, BitVector arrived, NetworkAddress address,
            MessageHeader reference, MessageHeader header, int timeoutSecs, CounterHandle stats, TaskCallback listener) {
        receiverRef = reference;
        handle = header;
        remote = address;
        this.listener = listener;
        this.stats = stats;
        // Time to send 1024 bytes at the current rate, e.g. a rate of 512000 gives 2; a random
        // delay up to this, capped at 2000 ms, staggers the first send.
        int minSendTime = 1000 * 1024 / stats.getRate();
        //slow down start
        int i = Utils.RANDOM.nextInt(minSendTime + 1);
        startTime = Clock.now();
        nextTick = startTime + Math.min(2000, i);
        lastAckTime = nextTick;
        tickPending = false;
        queue = fragmentSender;
        settings = queue.getAttributes();
        rtt = (short) settings.getRevision();
        window = new SendWindow(dataSource, arrived, header, reference, timeoutSecs, settings.getModified());
    }

    public int getPriority() {
        return 80;
    }

    public long getTimestamp() {
        // The delay depends on state. A broken link waits at least 2000 or one rtt. Repeated
        // control messages wait the count times rtt, at least 10; with 2 resends and rtt 40 that
        // is 80. Normal sends wait the per-packet time, capped at 2000 and floored at 3.
        if (tickPending) {
            int delta;
            if (broken) {
                delta = Math.max(2000, getRtt());
            } else if (consecutiveResends >= 1) {
                delta = consecutiveResends * getRtt();
                if (delta < 10) {
                    delta = 10;
                }
            } else {
                //calculate when time_to_send_one_packet is reached
                delta = 1000 * 1024 / stats.getRate();
                delta = Math.min(delta, 2000);
                if (delta < 3) {
                    log.warn("data; delta is low: " + delta);
                    delta = 3;
                }
            }
            nextTick = nextTick + delta;
            // Never schedules in the past, even after a long pause.
            nextTick = Math.max(nextTick, Clock.now());
            tickPending = false;
        }
        return nextTick;
    }

    private int getRtt() {
        return rtt;
    }

    public boolean isClosed() {
        return false;
    }

    public boolean isReady() {
        try {
            if (pending != null) {
                return true;
            }
            pending = window.nextMessage(remote, ackTracker);
            if (pending != null) {
                return true;
            } else {
                // Nothing to send yet, so the next attempt is pushed 50 ms later.
                nextTick += 50;
                return false;
            }
        } catch (IOException e) {
            // A window failure stops the transfer with the handle number as status and hands the
            // error to the listener.
            stop(handle.getNumber(), e);
        }
        return false;
    }

    public boolean isCancelled() {
        // Once broken for more than 15000 ms, stop sets the stopped flag, so the check below
        // returns false.
        if (broken && Clock.now() - brokenSince > 1000 * 15) {
            log.warn("Stopping transmission to " + remote + " because broken after " + (Clock.now() - startTime)
                    + "ms, acked packets: " + window + ", rtt: " + getRtt());
            stop(handle.getNumber(), new IOException("Stopping since broken " + this));
        }
        if (stopped) {
            return false;
        } else if (window.isDone()) {
            stop(-1, null);
            return false;
        } else {
            updateBrokenState();
            return true;
        }
    }

    private void updateBrokenState() {
        long forget = Clock.now() - lastAckTime;
        // Broken means packets are still unacked and no arrival has come for more than twice rtt
        // plus 200; with rtt 100 that is 400 ms. brokenSince is set only on the change to broken.
        boolean nowBroken = window.hasUnacked() && forget > 2 * getRtt() + 200;
        if (nowBroken != broken) {
            broken = !broken;
            if (broken) {
                brokenSince = Clock.now();
            }
        }
    }

    public void toBytes(ByteBuffer buffer) {
        assert (pending != null);
        consecutiveResends = pending instanceof ControlMessage ? consecutiveResends + 1 : 0;
        tickPending = true;
        packetCount++;
        TaskCallback listener = this.listener;
        if (listener != null) {
            listener.onProgress(packetCount);
        }
        // Clearing pending after writing makes the next isReady fetch a new message.
        pending.toBytes(buffer);
        pending = null;
    }

    public NetworkAddress getBuffer() {
        return remote;
    }

    public void handleError(String message) {
        stop(0, new IOException(message));
    }

    public void setStart(int status) {
        stop(status, null);
    }

    public void setEnd(int position) {
        assert false;
    }

    public void handleEvent(ArrivalRecord arrival) {
        // The ack time feeds updateBrokenState, and the measured value replaces rtt and is stored,
        // narrowed to a short, in the settings.
        lastAckTime = Clock.now();
        int rServer = arrival.toRelativeTime(lastAckTime);
        rtt = rServer;
        settings.setStatus((short) rServer);
        ackTracker.start(arrival.getReceiverStamp());
        stats.setRate(arrival.getRate());
        window.update(arrival);
    }

    public void handleResult(AbortEvent event) {
        abort();
    }

    public void handleChange(JumpInstruction2 ack) {
        window.acknowledge(ack);
    }

    public boolean isExpired() {
        return false;
    }

    @Override
    public String toString() {
        return "Sendable, " + handle + ", receiver ref: " + receiverRef + ", tick " + window.getTick() + "\t" + remote;
    }

    public boolean accepts(NetworkAddress address) {
        return remote.matches(address);
    }

    /**
     * Synchronized and guarded by stopped, so the counters finish, the handle leaves the queue and
     * the listener hears once before being cleared. A null error with status -1 is success, other
     * statuses are reported as stopped, and any error is reported as failure.
     */
    public synchronized void stop(int status, Exception error) {
        if (!stopped) {
            stopped = true;
            stats.finish();
            queue.remove(handle);
            if (listener != null) {
                if (error == null) {
                    if (status == -1) {
                        listener.onResult(remote, stats.getRate());
                    } else {
                        listener.onStopped(status);
                    }
                } else {
                    listener.onFailure(error, stats.getRate());
                }
                listener = null;
            }
        }
    }

    public int getPosition() {
        // Reports 600000 while running and 0 once stopped.
        return stopped ? 0 : 600000;
    }

    public void abort() {
        stop(handle.getNumber(), new IOException("Transfer aborted"));
    }

    @Override
    public int sendTo(DatagramChannel channel, ByteBuffer buffer, SimpleAddress target) throws IOException {
        return channel.send(buffer, target.getSocketAddress());
    }
}
