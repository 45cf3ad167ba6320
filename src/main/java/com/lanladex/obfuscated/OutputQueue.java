/*
 * Holds outgoing packets in three stages. The add method puts packets in a pending work queue.
 * Draining moves them into a ready queue if due within 10 ms, or into a scheduled queue otherwise.
 * Polling first moves due scheduled packets to ready, then drains pending, then takes the head of
 * the ready queue. The two priority queues use their own comparators. Callers only use add, the
 * poll methods, clear and the size queries.
 */
package com.lanladex.obfuscated;

import java.util.PriorityQueue;

/**
 * A queue of packets that will be output.
 */
public class OutputQueue {

    private WorkQueue pending = new WorkQueue();
    private PriorityQueue scheduledQueue = new PriorityQueue(20, new AmountComparator(this));
    private PriorityQueue readyQueue = new PriorityQueue(20, new PriorityComparator3(this));

    /**
     * Drains pending and discards its contents, so queued packets are dropped, not sent.
     */
    void clear() {
        pending.drain();
        scheduledQueue.clear();
        readyQueue.clear();
    }

    /**
     * Only packets for which isCancelled() returns true are queued. Any other packet is returned
     * without being stored.
     */
    public void enqueue(Sendable packet, long now) {
        if (!packet.isCancelled()) {
            return;
        }
        // A packet stamped 1000 with now at 995 has due time 990, so it goes straight to ready.
        // Stamped 1020, it waits in scheduled.
        long dueTime = packet.getTimestamp() - 10;
        if (dueTime <= now) {
            readyQueue.offer(packet);
            if ((readyQueue.size() > 1000) && AppFlags.debugFlag) {
                System.out.println("OutputQueue: size of outBuffer = " + readyQueue.size());
            }
        } else {
            scheduledQueue.offer(packet);
        }
    }

    /**
     * Moves every scheduled packet whose timestamp is not after now into ready. It returns
     * maxDelay if scheduled was empty, and the time to the next packet capped at maxDelay if one
     * remains. It returns -1 if the scheduled queue was emptied.
     */
    private long computeDelay(long maxDelay) {
        long currentTime = Clock.now();
        long delay = -1;
        if (scheduledQueue.isEmpty()) {
            delay = maxDelay;
        } else {
            Sendable firstPacket = (Sendable) scheduledQueue.peek();
            do {
                if (firstPacket.getTimestamp() > currentTime) {
                    delay = Math.min(firstPacket.getTimestamp() - currentTime, maxDelay);
                    break;
                } else {
                    readyQueue.add(firstPacket);
                    scheduledQueue.remove();
                    firstPacket = (Sendable) scheduledQueue.peek();
                }
            } while (firstPacket != null);
        }
        return delay;
    }

    private void drainPending() {
        if (pending.size() > 0) {
            Sendable[] drained = pending.drain();
            long now = Clock.now();
            for (Sendable s : drained) {
                // The drained array can hold trailing nulls, and the first null ends the batch.
                if (s == null) {
                    break;
                }
                enqueue(s, now);
            }
        }
    }

    /**
     * Returns the first packet that is available at the time of call
     * without waiting.
     * @return A packet or null if no packet is available
     */
    public Sendable pollImmediate() {
        // Due scheduled packets are moved before pending ones are drained, and both land in the
        // same ready queue.
        computeDelay(0);
        drainPending();
        return (Sendable) readyQueue.poll();
    }

    /**
     * Polls for a single packet.
     * @return The next packet in the queue.
     * @throws java.lang.InterruptedException If interrupted while waiting.
     */
    public Sendable pollWithTimeout(int msTimeout) throws InterruptedException {
        computeDelay(msTimeout);
        drainPending();
        long maxDelay = msTimeout;
        // The wait budget drops by each requested delay, not by the time actually waited. A
        // timeout of 100 with the next packet due in 30 waits up to 30 and leaves 70.
        while (readyQueue.isEmpty() && maxDelay > 0) {
            long delay = computeDelay(maxDelay);
            // -1 means the scheduled queue was just emptied into ready, so waiting stops.
            if (delay < 0) {
                break;
            }
            pending.awaitNotEmpty(delay);
            maxDelay -= delay;
            drainPending();
        }
        long expired = Clock.now()
                - 4000L;
        Sendable packet = (Sendable) readyQueue.poll();
        logIfLate(packet);
        // Closed packets whose timestamp is more than 4000 ms old are discarded. Polling continues
        // until a packet is kept or the queue is empty.
        while (packet != null && packet.isClosed()
                && packet.getTimestamp() < expired) {
            packet = (Sendable) readyQueue.poll();
            logIfLate(packet);
        }
        return packet;
    }

    private void logIfLate(Sendable packet) {
        if (AppFlags.debugFlag) {
            if (packet != null) {
                long lateness = Clock.now()
                        - packet.getTimestamp();
                // Logs only in debug mode, and only for packets at least 1000 ms late with a
                // priority of 60 or lower.
                if ((lateness >= 1000) && (packet.getPriority() <= 60)) {
                    System.out.println("OutputQueue: packet late for " + lateness
                            + ", discardable = " + packet.isClosed()
                            + ", size = " + readyQueue.size()
                            + ", priority = " + packet.getPriority()
                            + ", dest = " + packet.getBuffer()
                            + ", type = " + packet.getClass().getSimpleName());
                }
            }
        }
    }

    /**
     * Counts all three stages, including packets not yet drained from pending.
     */
    public int totalSize() {
        return pending.size() + readyQueue.size() + scheduledQueue.size();
    }

    public void add(Sendable packet) {
        pending.enqueue(packet);
    }

    public int readySize() {
        return readyQueue.size();
    }
}
