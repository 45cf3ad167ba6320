package com.lanladex.obfuscated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Limits the packets taken in to as many per second as {@link PacketSender} sends at most: markEvent
 * counts one packet, checkLimits waits while the current one-second window is full.
 */
public class DispatchTimer {
    private static final Logger log = LoggerFactory.getLogger(DispatchTimer.class);

    private static final int MAX_EVENTS = 5000;
    private static final long WINDOW_MS = 1000;

    private long windowStart = Clock.now();
    private int count;

    public void markEvent() {
        count++;
    }

    /**
     * Returns at once while the window has room; otherwise sleeps in 10 ms steps until the next
     * window starts, logging the first wait.
     */
    public void checkLimits() throws InterruptedException {
        boolean logged = false;
        while (true) {
            long now = Clock.now();
            if (now - windowStart >= WINDOW_MS) {
                windowStart = now;
                count = 0;
            }
            if (count < MAX_EVENTS) {
                return;
            }
            if (!logged) {
                log.info("Got more than " + MAX_EVENTS + " packets per second");
                logged = true;
            }
            Thread.sleep(10L);
        }
    }
}
