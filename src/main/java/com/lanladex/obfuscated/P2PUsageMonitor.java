package com.lanladex.obfuscated;

// The online time measure (AppBootstrap.getUsageMonitor): StatusUpdateTask reports the node's online status about once a minute, and each hour the share of time online goes into the online time log as its rate sample.
public class P2PUsageMonitor {

    /** The log keeps at most one sample per hour. */
    private static final long SAMPLE_PERIOD = 60 * 60 * 1000L;

    /** A longer silence between two reports is not counted as online. */
    private static final long MAX_REPORT_GAP = 2 * 60 * 1000L;

    private long windowStart;

    private long lastReport;

    private long onlineMillis;

    /**
     * Counts the time since the last report as online when the node is online now; the window
     * starts at the log's last sample, so the time the client did not run counts as offline.
     */
    public synchronized void update(OnlineStatus state) {
        NodeManager node = DataApplication.getCurrentFrontend();
        OnlineTimeLog log = node.getOnlineTimeLog();
        long now = ServerClock.currentServerMillis();
        if (windowStart == 0) {
            long last = log.getLastSampleTime();
            windowStart = (last > 0 && last < now) ? last : now;
            lastReport = now;
        }
        if (state.isOnline()) {
            onlineMillis += Math.min(now - lastReport, MAX_REPORT_GAP);
        }
        lastReport = now;
        if (now - windowStart >= SAMPLE_PERIOD) {
            double rate = Math.min(1.0, (double) onlineMillis / (now - windowStart));
            log.recordSample(node.getApplication(), now, rate);
            windowStart = now;
            onlineMillis = 0;
        }
    }
}
