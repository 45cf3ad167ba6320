package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pings one server once a second while listeners are registered and reports to them the share of
 * pings answered and the round trip time of the last answer.
 */
public class PingScheduler implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(PingScheduler.class);

    private static final int INTERVAL_MS = 1000;

    private final MessageRouter router;
    private final List<ProgressCallback> listeners = new ArrayList<ProgressCallback>();
    private SimpleAddress pingServer;
    private Thread thread;
    private int sent;
    private int received;

    public PingScheduler(MessageRouter router) {
        this.router = router;
    }

    /**
     * The server pinged; the frontend of the first ping server until another is set.
     */
    public synchronized SimpleAddress getPingServer() {
        if (pingServer == null) {
            pingServer = router.lookupFrontend(EServerType.PING_A);
        }
        return pingServer;
    }

    public SimpleAddress getNodeReference() {
        return getPingServer();
    }

    /**
     * Pings go to the given server from now on; the counts start again.
     */
    public synchronized void setNodeReference(SimpleAddress server) {
        pingServer = server;
        sent = 0;
        received = 0;
    }

    /**
     * The first listener starts the pinging.
     */
    public synchronized void addListener(ProgressCallback listener) {
        listeners.add(listener);
        if (thread == null) {
            thread = new Thread(this, "PingScheduler");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void run() {
        try {
            while (true) {
                ProgressCallback[] targets;
                SimpleAddress server;
                synchronized (this) {
                    if (listeners.isEmpty()) {
                        thread = null;
                        return;
                    }
                    targets = listeners.toArray(new ProgressCallback[listeners.size()]);
                    server = getPingServer();
                }
                PingMessage pong = router.ping(server, 1, INTERVAL_MS);
                double reliability;
                int rtt;
                synchronized (this) {
                    sent++;
                    if (pong != null) {
                        received++;
                    }
                    reliability = (double) received / sent;
                    rtt = pong != null ? pong.getDistance() : -1;
                }
                for (ProgressCallback target : targets) {
                    target.report(reliability, rtt);
                }
                Thread.sleep(INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            synchronized (this) {
                thread = null;
            }
        } catch (RuntimeException e) {
            log.warn("Pinging stopped", e);
            synchronized (this) {
                thread = null;
            }
        }
    }
}
