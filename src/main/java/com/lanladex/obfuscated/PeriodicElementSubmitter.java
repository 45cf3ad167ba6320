package com.lanladex.obfuscated;

// The usage statistics of the logged-in user (SessionManager.getPrivileges): every ten minutes the changes gathered in the session's KeyCache go to the server as one Message1500 (ElementOperationHandler); ReconnectListener sends it again after a connection error.
import com.lanladex.common.domain.ElementKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeriodicElementSubmitter implements Runnable {

    static final Logger log = LoggerFactory.getLogger(PeriodicElementSubmitter.class);

    private static final int PERIOD = 10 * 60 * 1000;

    private final SessionManager owner;

    private final ElementKey user;

    private final Callback2 sender;

    private boolean disposed;

    public PeriodicElementSubmitter(SessionManager owner, ElementKey user) {
        this.owner = owner;
        this.user = user;
        this.sender = new ElementOperationHandler(SharedProxy.getInstance());
        schedule();
    }

    private synchronized void schedule() {
        if (!disposed) {
            TaskScheduler.instance.scheduleJittered(PERIOD, PERIOD, this);
        }
    }

    public ElementKey getUser() {
        return user;
    }

    /**
     * Sends what was gathered since the last run, if anything, and schedules the next run.
     */
    public void run() {
        synchronized (this) {
            if (disposed) {
                return;
            }
        }
        // The cache is keyed by the user only while someone is logged in.
        if (owner.isLoggedIn()) {
            Message1500 snapshot = owner.getKeyCache().snapshot();
            if (snapshot.getSize() > 0) {
                Signature signature = AppContext.getSession().getSessionFactory();
                sender.handle(new ReconnectListener(this, sender, snapshot, signature, signature), snapshot,
                        signature, signature);
            }
        }
        schedule();
    }

    /**
     * Stops the runs; a run already scheduled does nothing.
     */
    public synchronized void dispose() {
        disposed = true;
    }
}
