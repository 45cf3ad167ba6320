/*
 * Shared queue of retry trackers, one per target address of a message, served to a consumer
 * thread. enqueue pushes trackers at the head and wakes waiters; takeNext blocks until the head's
 * backoff has elapsed, takes it, and requeues it at the tail while retries remain. The list itself
 * is both the lock and the wait/notify monitor for every access.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedException;

import java.util.Iterator;
import java.util.LinkedList;

public class PacketQueue
{
    private LinkedList<RetryTracker> entries;
    private ElementCache3 store;
    
    public PacketQueue(final ElementCache3 store) {
        this.entries = new LinkedList<RetryTracker>();
        this.store = store;
    }
    
    public void enqueue(final RecipientMessage sessionKey, final NetworkAddress[] array) {
        RetryTracker[] create = null;
        // Addresses pass through filterConnected first; if none remain, the length check below
        // returns without touching the queue.
        final NetworkAddress[] filterConnected = this.filterConnected(array);
        if (filterConnected.length == 0) {
            create = new RetryTracker[0];
        }
        else if (filterConnected.length == 1) {
            create = new RetryTracker[] { new RetryTracker(sessionKey, filterConnected[0]) };
        }
        else {
            create = new RetryTracker[filterConnected.length];
            create[0] = new RetryTracker(sessionKey, filterConnected[0]);
            for (int i = 1; i < create.length; ++i) {
                // Later trackers are copies of the first, made for the other addresses, rather
                // than new trackers built from the session key.
                create[i] = create[0].copyFor(filterConnected[i]);
            }
        }
        if (create.length == 0) {
            return;
        }
        synchronized (this.entries) {
            final RetryTracker[] array2 = create;
            for (int length = array2.length, j = 0; j < length; ++j) {
                // addFirst puts each tracker at the head, so fresh work is served before queued
                // retries and the trackers end up in reverse address order.
                this.entries.addFirst(array2[j]);
            }
            this.entries.notifyAll();
        }
    }
    
    private NetworkAddress[] filterConnected(NetworkAddress[] a) {
        try {
            if (a.length == 0) {
                return a;
            }
            // Removes the local frontend's online node into an array one element shorter; if not
            // connected, the exception is swallowed and the input array is returned as it is.
            a = ArrayUtils.remove(a, DataApplication.getCurrentFrontend().getSource().getOnlineNode(), new NetworkAddress[a.length - 1]);
        }
        catch (NotConnectedException ex) {}
        return a;
    }
    
    /**
     * Finds the first entry with request reference n: with b set it is simply dropped, otherwise
     * it is marked done and its session removed from the store while still queued.
     */
    public void complete(final int n, final boolean b) {
        synchronized (this.entries) {
            final Iterator<RetryTracker> iterator = this.entries.iterator();
            while (iterator.hasNext()) {
                final RetryTracker entry;
                if ((entry = iterator.next()).getSessionKey().getReference() == n) {
                    if (b) {
                        iterator.remove();
                        break;
                    }
                    entry.exhaust();
                    this.store.removeSession(entry.getSessionKey().getRecipientKey(), entry.getAddress());
                    break;
                }
            }
        }
    }
    
    public RetryTracker takeNext() {
        try {
            RetryTracker nc = null;
            synchronized (this.entries) {
                // The head is re-read after every wait because other threads may have enqueued,
                // completed or taken entries meanwhile; the loop ends only when the head is ready.
                while (nc == null || !nc.isReady()) {
                    while (this.entries.isEmpty()) {
                        this.entries.wait();
                    }
                    final long delay = this.entries.getFirst().remainingBackoff();
                    if (delay > 0L) {
                        this.entries.wait(delay);
                    }
                    nc = (this.entries.isEmpty() ? null : this.entries.getFirst());
                }
                this.entries.removeFirst();
            }
            assert nc != null;
            // The attempt is recorded outside the lock. A tracker with retries left goes back to
            // the tail, while one that ends exhausted has its session dropped from the store; it
            // is returned in every case.
            nc.recordAttempt();
            if (nc.hasRetriesLeft()) {
                synchronized (this.entries) {
                    this.entries.addLast(nc);
                }
            }
            else if (nc.isExhausted()) {
                this.store.removeSession(nc.getSessionKey().getRecipientKey(), nc.getAddress());
            }
            return nc;
        }
        catch (InterruptedException ex) {
            // the interruption is passed on without being declared
            throw sneakyThrow(ex);
        }
    }
    
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
