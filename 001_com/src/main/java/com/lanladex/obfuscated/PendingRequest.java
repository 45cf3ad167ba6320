package com.lanladex.obfuscated;

class PendingRequest {

    long lastUpdate;
    PingResponse pending;
    final MessageRouter owner;

    /**
     * lastUpdate starts at construction time, and pending stays null until assigned.
     */
    public PendingRequest(MessageRouter nodeManager) {
        this.owner = nodeManager;
        this.lastUpdate = Clock.now();
    }
}
