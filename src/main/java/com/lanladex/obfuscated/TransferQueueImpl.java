/*
 * Paces outgoing bytes to a bytes-per-second rate: each waitFor reserves a slot for the given
 * length and sleeps while the caller is ahead of schedule. nextSlot holds, in nanoseconds, the
 * earliest start of the next send, and lastStall the time of the latest sleep.
 */
package com.lanladex.obfuscated;

public class TransferQueueImpl implements TransferQueue {

    private long nextSlot = 0L;
    private long lastStall = 0L;
    private long totalPause = 0L;
    private int rate;

    public TransferQueueImpl(int bytesPerSecond) {
        this.nextSlot = Clock.nanoTime();
        setPriority(bytesPerSecond);
    }

    public void setPriority(int priority) {
        this.rate = priority;
    }

    /**
     * True once five seconds have passed since the last sleep.
     */
    public boolean isDone() {
        if (Clock.nanoTime() > this.lastStall + 5000L * 1000000L) {
            return true;
        }
        return false;
    }

    public void waitFor(long contentLength) throws InterruptedException {
        // Each send counts 28 bytes beyond its length; e.g. 972 bytes at 1000 B/s reserve one
        // second.
        long stallTime = (1000000000L * ((contentLength + 28) + 0)) / this.rate;
        long now = Clock.nanoTime();
        if (now < this.nextSlot) {
            this.lastStall = now;
            long stall = this.nextSlot - now;
            Thread.sleep(stall / 1000000L);
            this.totalPause += stall;
            this.nextSlot += stallTime;
            return;
        }
        // When not ahead, the schedule may trail now by at most 30 ms, so idle time cannot build
        // up into a burst.
        this.nextSlot = Math.max(this.nextSlot, now - 30000000L) + stallTime;
    }

    @Override
    public String toString() {
        return new StringBuilder("Outthrottle at rate ").append(this.rate).append(" B/s, total pause time: ").append(this.totalPause / 1000000L).append(", more capacity: ").append(isDone()).toString();
    }
}
