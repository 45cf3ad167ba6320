package com.lanladex.obfuscated;

/**
 * Collects usage records into one pending list and sends that list to the server a while after
 * its first record arrived, so that many small records travel in one message.
 */
public class Analytics {

    /**
     * How long a batch collects records before AnalyticsFlusher sends it.
     */
    private static final long FLUSH_DELAY = 60000L;

    private static final Analytics instance = new Analytics();

    /**
     * The batch being filled; null while none is open. AnalyticsFlusher detaches it under this
     * object's lock.
     */
    Batch pendingBatch;

    /**
     * Adds the record to the pending batch, opening a batch (and scheduling its flush) when none
     * is open.
     */
    public static void track(FlaggedRecord record) {
        instance.add(record);
    }

    private synchronized void add(FlaggedRecord record) {
        if (pendingBatch == null) {
            pendingBatch = new Batch();
            TaskScheduler.instance.scheduleTask(FLUSH_DELAY, new AnalyticsFlusher(this));
        }
        pendingBatch.elements.addChild(record);
    }

    /**
     * Sends the list at once, outside any batch.
     */
    static void sendElements(ElementList list) {
        new ListenerRouter(SharedProxy.getInstance()).handleElements(null, list);
    }

    /**
     * Records collected for one send.
     */
    static class Batch {
        final ElementList elements = new ElementList();
    }
}
