/*
 * Combines a network connection state with a service status into one EOnlineStatus and reports it
 * to weakly held StatusListeners. The constructor subscribes to the NodeManager and to its
 * OnlineStatus. Each of the three callbacks hands this tracker to the registry's dispatchTo, and
 * accept casts each object it receives to StatusListener and reports the status. The status is not
 * cached, so each listener gets the value computed at the moment it is called.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.misc.EOnlineStatus;

/**
 * a source for the current online status.
 */
public class OnlineStatusTracker implements ItemSink, BooleanCallback, Notification {

    private Network connection;
    private OnlineStatus status;
    private WeakListenerRegistry listeners;

    public OnlineStatusTracker(NodeManager manager) {
        connection = manager.getSource();
        manager.notifyListener(this);
        status = manager.getStatus();
        status.addListener(this);
        listeners = new WeakListenerRegistry();
    }

    public EOnlineStatus getOnlineStatus() {
        final boolean wifiConnected = connection.isConnected();
        // A pending status counts as connected, the same as online.
        final boolean quickbaseConnected = status.isOnline()||status.isPending();
        if(wifiConnected&&quickbaseConnected) {
            return EOnlineStatus.ONLINE;
        } else if(!wifiConnected&&!quickbaseConnected) {
            return EOnlineStatus.OFFLINE;
        } else {
            return EOnlineStatus.SERVER_ONLY;
        }
    }

    public void addListener(StatusListener v) {
        listeners.addWeak(v);
    }

    public void removeListener(StatusListener v) {
        listeners.removeWeak(v);
    }

    @Override
    public void onToggled(boolean connected) {
        listeners.dispatchTo(this);
    }

    public void reportStatus(StatusListener v) {
        v.onStatusChanged(getOnlineStatus());
    }

    @Override
    public void onReady() {
        listeners.dispatchTo(this);
    }

    @Override
    public void onMessage(NetworkAddress address) {
        listeners.dispatchTo(this);
    }

    @Override
    public void accept(Object k) {
        reportStatus((StatusListener)k);
    }

}
