package com.lanladex.obfuscated;

/**
 * Sends a message again through the same callback, with the same listener and both signatures;
 * scheduled by ReconnectListener after a connection error.
 */
class TaskRunner3 implements Runnable {
    final ReconnectListener owner;
    private final Callback2 sender;
    private final StartListener listener;
    private final Message1500 message;
    private final Signature primaryKey;
    private final Signature backupKey;

    TaskRunner3(ReconnectListener owner, Callback2 sender, StartListener listener, Message1500 message,
            Signature primaryKey, Signature backupKey) {
        this.owner = owner;
        this.sender = sender;
        this.listener = listener;
        this.message = message;
        this.primaryKey = primaryKey;
        this.backupKey = backupKey;
    }

    public void run() {
        this.sender.handle(this.listener, this.message, this.primaryKey, this.backupKey);
    }
}
