package com.lanladex.obfuscated;

/**
 * Sends a message again through the same callback, with the same listener and both signatures;
 * scheduled by ReconnectListener after a connection error.
 */
class TaskRunner3 implements Runnable {
    final ReconnectListener owner;
    private final Callback2 connection;
    private final StartListener listener;
    private final Message1500 message;
    private final Signature primaryKey;
    private final Signature backupKey;

    TaskRunner3(ReconnectListener owner, Callback2 connection, StartListener listener, Message1500 message,
            Signature primaryKey, Signature backupKey) {
        this.owner = owner;
        this.connection = connection;
        this.listener = listener;
        this.message = message;
        this.primaryKey = primaryKey;
        this.backupKey = backupKey;
    }

    public void run() {
        this.connection.handle(this.listener, this.message, this.primaryKey, this.backupKey);
    }
}
