/*
 * Blocks the caller until the underlying RateLimiter2 grants a permit, polling every 10
 * milliseconds.
 */
package com.lanladex.obfuscated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketRateLimiter {
    private RateLimiter2 counter;
    private static final Logger log = LoggerFactory.getLogger(PacketRateLimiter.class);

    public PacketRateLimiter(int bucketSize) {
        this.counter = new RateLimiter2(bucketSize, 1000);
    }

    public void throttle(long now) throws InterruptedException {
        boolean notLogged = true;
        while (!this.counter.tryAcquire()) {
            // An interrupt during the sleep ends the wait, and the InterruptedException propagates
            // to the caller.
            Thread.sleep(10L);
            // Logs only once per throttle call, however long the wait lasts.
            if (notLogged) {
                log.info(new StringBuilder("Got more than ").append(this.counter.getCount()).append(" packets per seconds").toString());
                notLogged = false;
            }
        }
    }
}
