// ExpiringOwner needs it as its manager: the ownership ExpiringOwner records is handed to one thread at a time until a deadline.
package com.lanladex.obfuscated;

/**
 * Hands its ownership to one thread for a given time; another thread gets it only once the
 * holder released it or its deadline passed.
 */
public class OwnershipManager {
    private final ExpiringOwner owner = new ExpiringOwner(this);

    /**
     * Makes the current thread the owner for the given milliseconds; false while another thread
     * holds an ownership that has not expired.
     */
    public synchronized boolean acquire(long timeout) {
        if (!owner.isOwnedByCurrentThread() && !owner.isExpired()) {
            return false;
        }
        owner.setOwnerThread(Thread.currentThread());
        owner.setTimeout(timeout);
        return true;
    }

    /**
     * Gives the ownership up; only the owning thread can.
     */
    public synchronized void release() {
        if (owner.isOwnedByCurrentThread()) {
            owner.setOwnerThread(null);
            owner.setTimeout(0);
        }
    }

    public ExpiringOwner getOwner() {
        return owner;
    }
}
