/*
 * Requests server information through the owner when run, and on a batch stores the server infos
 * and sets the server clock. On a connection or serialization error it reschedules itself through
 * the TaskScheduler with a jittered delay.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

public class ServerStatusTask implements BatchListener, Runnable {

    private NodeEventListener2 owner;

    public ServerStatusTask(final NodeEventListener2 owner) {
        this.owner = owner;
    }

    public void onBatch(final Answer[] infos, final long currServiceTime) {
        ServerInfos.getInstance().setServerInfos(infos);
        ServerClock.setServerTime(currServiceTime);
    }

    public void onConnectionError(final ConnectionException e) {
        // try again later
        TaskScheduler.instance.scheduleJittered(30000l, 1800000, this);
    }

    public void onSerializableError(final SerializableException e) {
        TaskScheduler.instance.scheduleJittered(30000l, 1800000, this);
    }

    public void run() {
        // Passes the number of EServerType values along with itself as the callback.
        this.owner.queueItemRequest(this, EServerType.values().length);
    }
}
