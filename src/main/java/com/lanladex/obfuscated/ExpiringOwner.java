/*
 * Records an owning thread and an expiry deadline for an OwnershipManager. isExpired and
 * isOwnedByCurrentThread read them back; the thread field is volatile.
 */
package com.lanladex.obfuscated;

public class ExpiringOwner {
    private volatile Thread ownerThread;

    private long timeout;

    final OwnershipManager manager;

    public ExpiringOwner(OwnershipManager manager) {
        super();
        this.manager = manager;
    }

    public boolean isExpired() {
        return timeout <= Clock.now();
    }

    public boolean isOwnedByCurrentThread() {
        return ownerThread == Thread.currentThread();
    }

    final void setTimeout(long timeout1) {
        // Stores an absolute deadline. A timeout of 0, or never calling this method, makes
        // isExpired true.
        this.timeout = Clock.now() + timeout1;
    }

    final void setOwnerThread(Thread thread) {
        this.ownerThread = thread;
    }
}
