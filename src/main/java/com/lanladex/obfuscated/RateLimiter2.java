/*
 * Fixed-window counter that permits up to maxCount acquisitions per window of windowMillis, which
 * defaults to 10 per 60000.
 */
package com.lanladex.obfuscated;

import java.util.concurrent.atomic.AtomicInteger;

public class RateLimiter2 {

    private AtomicInteger count;
    private int maxCount;
    private int windowMillis;
    private long windowEnd;

    public RateLimiter2() {
        this(10);
    }

    public RateLimiter2(int maxCount) {
        this(maxCount, 60 * 1000);
    }


    public RateLimiter2(int maxCount, int windowMillis) {
        // Stored plus one so the >= test rejects only the call after maxCount: with 10, calls 1 to
        // 10 pass and call 11 is refused.
        this.maxCount = maxCount + 1;
        this.windowMillis = windowMillis;
        this.count = new AtomicInteger(0);
        this.windowEnd = Clock.now()+windowMillis;
    }

    public boolean tryAcquire() {
        if (count.incrementAndGet()>=maxCount) {
            long now = Clock.now();
            // Once the window has passed, the refused call opens a new window and counts as its
            // first acquisition.
            if (now>windowEnd) {
                windowEnd = now + windowMillis;
                count = new AtomicInteger(1);
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    public int getCount() {
        return count.get();
    }
}
