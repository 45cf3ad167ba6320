/*
 * Runs connection detection on a daemon background thread whenever a reconnect is requested, and
 * passes each result to the connection holder. open stores the port and forces a check, close
 * clears the holder, and triggerReconnect marks pending work and starts a thread only if none is
 * running. The thread loops while consumeDirty reports work, asking a detection worker for a
 * connection with the current force flag, delivering it and lowering the smallest timeout seen.
 * When nothing is pending it schedules a reconnect task once and exits. The flags are shared
 * between callers and the thread through the synchronized methods.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;
import com.lanladex.common.tools.TaskAbortedException;

public class ConnectionAnalyzer implements Runnable {

    public ConnectionAnalyzer(ConnectionSettings listener, ConnectionHolder source) {
        this.source = source;
        this.running = false;
        this.forceCheck = false;
        this.dirty = false;
        this.listener = listener;
        // Starting at Integer.MAX_VALUE makes the first worker timeout always replace it.
        minTimeout = Integer.MAX_VALUE;
        // Calling close here leaves open false and sets the holder's connection to null.
        close();
    }

    public synchronized void open(int port) {
        this.port = port;
        open = true;
        triggerReconnect(true);
    }

    public synchronized void close() {
        open = false;
        deliver(null);
    }

    public synchronized void triggerReconnect(boolean forceCheck) {
        // OR-ing keeps a pending forced check: a later unforced request cannot clear it, only a
        // delivery while open does.
        this.forceCheck |= forceCheck;
        markDirty();
        if (!running) {
            running = true;
            Thread t = new Thread(this, "Connection Analysis");
            t.setDaemon(true);
            t.start();
        }
    }

    private void markDirty() {
        dirty = true;
    }

    /**
     * Returns the dirty flag only while open and clears it in every case, so requests made while
     * closed are dropped.
     */
    private synchronized boolean consumeDirty() {
        try {
            if (open) {
                return dirty;
            }
        } finally {
            dirty = false;
        }
        return false;
    }

    /**
     * While closed, a detected connection is discarded and null is set instead, so a result that
     * arrives after close does not bring it back.
     */
    private synchronized void deliver(Connection connection) {
        if (open) {
            source.setConnection(connection);
            forceCheck = false;
        } else {
            source.setConnection(null);            
        }
    }

    public void run() {
        try {
            ConnectionAnalyzer2 worker = new ConnectionAnalyzer2(listener, source.getRoutingTable());
            while (true) {
                if (consumeDirty()) {
                    try {
                        Connection result = worker.detectLocalAddress(port, forceCheck);
                        deliver(result);
                        // Example: worker timeouts of 5000 and then 8000 leave minTimeout at 5000,
                        // the value passed to setMaxUploads.
                        minTimeout = Math.min(minTimeout, worker.getTimeout());
                        listener.setMaxUploads(minTimeout);
                    } catch (NotConnectedToNetworkException ex) {
                        // Without a network, a forced check marks itself dirty again and retries
                        // after 3 seconds; an unforced one just ends this pass.
                        if (forceCheck) {
                            markDirty();
                            Thread.sleep(3000);
                        }
                    } catch (TaskAbortedException ex) {
                    }
                } else {
                    // The task is created once per analyzer and first runs after 3 * 60 * 1000 ms,
                    // three minutes.
                    if (reconnectTask == null) {
                        reconnectTask = new ScheduledRunner(this);
                        TaskScheduler.instance.scheduleTask(3 * 60 * 1000, reconnectTask);
                    }
                    break;
                }
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        } finally {
            // This is reset under the lock; a request that arrived after the last check starts a
            // new thread.
            synchronized (this) {
                running = false;
                // A request that set dirty after consumeDirty last returned false saw running
                // still true and started no thread, so it would be lost without this check.
                if (dirty && open) {
                    triggerReconnect(false);
                }
            }
        }
    }

    /**
     * Forces a check only while open, then schedules the same task again after 30 * 60 * 1000 ms,
     * thirty minutes.
     */
    protected void reschedule() {
        if (open) {
            // open
            triggerReconnect(true);
        }
        TaskScheduler.instance.scheduleTask(30 * 60 * 1000, reconnectTask);
    }

    private ConnectionSettings listener;

    private ConnectionHolder source;

    private boolean running;

    private boolean forceCheck;

    private boolean dirty;

    private boolean open;

    private int port;

    private int minTimeout;
    private Runnable reconnectTask;

    
}
