package com.lanladex.obfuscated;

/**
 * Totals of a walk over an item and its subtree: bytes, files (transferred) and folders (retries),
 * and whether the walk ran out of time, in which case the totals are a lower bound.
 */
public class SizeInfo {

    /**
     * Time a size walk may take when the caller gives none.
     */
    private static final long DEFAULT_TIMEOUT_MILLIS = 10000L;

    private long size;

    private long transferred;

    private long retries;

    private boolean timedOut;

    private long deadline = Long.MAX_VALUE;

    public SizeInfo() {
    }

    public SizeInfo(long size) {
        this.size = size;
    }

    public static long getDefaultTimeout() {
        return DEFAULT_TIMEOUT_MILLIS;
    }

    /**
     * Starts the clock: the walk may go on for the given time from now.
     */
    public void setTimeoutMillis(long timeoutMillis) {
        long now = System.currentTimeMillis();
        deadline = timeoutMillis > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + timeoutMillis;
    }

    /**
     * Returns false, and marks the totals as incomplete, once the time is up.
     */
    public boolean checkTimeout() {
        if (System.currentTimeMillis() > deadline) {
            timedOut = true;
            return false;
        }
        return true;
    }

    public void addSize(long bytes) {
        size += bytes;
    }

    public void addTransferred(long count) {
        transferred += count;
    }

    public void incrementRetries() {
        retries++;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    public long getSize() {
        return size;
    }

    public long getTransferred() {
        return transferred;
    }

    public long getRetries() {
        return retries;
    }

    public boolean isTimedOut() {
        return timedOut;
    }
}
