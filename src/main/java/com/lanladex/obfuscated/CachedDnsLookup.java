package com.lanladex.obfuscated;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Asynchronous DNS lookup.
 * 
 * Lookups are queued and resolved one after another by a daemon thread;
 * callers wait for the result with a timeout.
 */
public class CachedDnsLookup extends Thread {

    /**
     * Guards the shared queue and head.
     */
    private static final Object LOCK = new Object();
    
    /**
     * Non-null exactly while a worker thread is draining the queue.
     */
    private static CachedDnsLookup head;
    
    private String name;
    private InetAddress address;
    private UnknownHostException failure;
    private long expiration;
    private long startTime;

    private CachedDnsLookup next;
        
    public CachedDnsLookup(String name) {
        this.name = name;
        startTime = Clock.now();
        // A failed lookup expires 3 minutes after creation; a successful one gets 1 more hour.
        expiration = startTime + (3*60*1000); // refresh timeout in 3min
        
        // queue for lookup
        enqueue(this);
    }
    
    private void enqueue(CachedDnsLookup last) {
        synchronized (LOCK) {
            // If the queue is not empty, the running worker will pick up the appended lookup.
            if(head != null) {
                CachedDnsLookup h = head;
                while(h.next != null) {
                    h = h.next;
                }
                h.next = last;
            } else {
                head = last;
                // Daemon, so a pending lookup never keeps the JVM alive.
                head.setDaemon(true);
                // Only the first lookup in an empty queue runs as a thread; it resolves every
                // queued lookup in turn.
                head.start(); // empties the queue if no more items added
            }
        }
    }
    
    /**
     * @param cur Current, just handled one
     * @return The next one from the queue, or null when the queue is empty
     */
    private CachedDnsLookup dequeue(CachedDnsLookup cur) {
        synchronized (LOCK) {
            if( cur == null ) {
                return head;
            }
            // enqueue added another, continue...
            if(cur.next == null) {
                // Clearing head under the lock means the next enqueue starts a new worker instead
                // of appending to a finished one.
                head = null;
                return null; // queue empty, finished
            } else {
                return cur.next;
            }
        }
    }
    
    @Override
    public void run() {
        CachedDnsLookup cur = dequeue(null);
        while( cur != null ) {
            cur.resolve();
            cur = dequeue(cur);
        }
    }
    
    private void resolve() {
        try {
            InetAddress[] addresses = InetAddress.getAllByName(name);
            if(addresses.length == 1) {
                this.address = addresses[0];
            } else {
                // Among several addresses, one is picked by current time, which spreads load
                // across them. abs keeps the index non-negative.
                this.address = addresses[Math.abs((int)(Clock.now() % addresses.length))];
            }
            expiration = expiration + (60*60*1000); // got DNS: extend expiration by 1hr
        } catch(UnknownHostException e) {
            this.failure = e;
        }
        synchronized (this) {
            // Wakes every caller waiting in getAddress, on success and on failure.
            this.notifyAll();
        }
    }

    public boolean isExpired() {
        if(Clock.now() > expiration) {
            return true;
        }
        return false;
    }
    
    public synchronized InetAddress getAddress(int timeout) throws InterruptedException, UnknownHostException {
        // The timeout counts from creation, not from this call, so a late caller may not wait at
        // all.
        int maxWait = (int)(timeout - (Clock.now() - startTime));
        while(maxWait > 0 && this.address == null && this.failure == null) {
            long start = Clock.now();
            this.wait(maxWait);
            // The remaining wait shrinks after each wakeup, since wait may return early.
            maxWait -= (Clock.now() - start);
        }
        if(this.address != null) {
            return this.address;
        }
        if(this.failure != null) {
            throw this.failure;
        }
        // Reached when the timeout ran out before any result arrived.
        throw new UnknownHostException("dns lookup for " + this.name + " did not return after " + (Clock.now() - startTime) + "ms");
    }

}
