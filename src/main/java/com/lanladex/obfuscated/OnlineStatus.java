/*
 * Holds an online flag, false at start, and a pending flag that is set by the constructor and
 * cleared by any setOnline call. Weakly held listeners are told only when the online value
 * actually changes.
 */
package com.lanladex.obfuscated;

public class OnlineStatus implements ItemSink {

    private boolean online;
    private boolean pending;
    private WeakListenerRegistry listeners = new WeakListenerRegistry();

    public OnlineStatus(boolean pending) {
        super();
        this.pending = pending;
        this.online = false;
    }

    public boolean isOnline() {
        return this.online;
    }

    public boolean isPending() {
        return this.pending;
    }

    public void setOnline(boolean online) {
        this.pending = false;
        if (this.online != online) {
            this.online = online;
            this.listeners.dispatchTo(this);
        }
    }

    public void notifyListener(BooleanCallback listener) {
        listener.onToggled(this.online);
    }

    public void addListener(BooleanCallback listener) {
        this.listeners.addWeak(listener);
    }

    /**
     * The argument must be a BooleanCallback or the cast throws; it is passed the current online
     * value.
     */
    public void accept(Object iterable) {
        this.notifyListener((BooleanCallback) iterable);
    }
}
