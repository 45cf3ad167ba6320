package com.lanladex.obfuscated;

class PendingRequest {

    long sentTime;
    PingMessage response;
    final MessageRouter owner;

    /**
     * sentTime starts at construction time, and response stays null until assigned.
     */
    public PendingRequest(MessageRouter nodeManager) {
        this.owner = nodeManager;
        this.sentTime = Clock.now();
    }
}
