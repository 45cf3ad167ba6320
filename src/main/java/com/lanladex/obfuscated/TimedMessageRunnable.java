package com.lanladex.obfuscated;

// Hands ItemStatusProvider.showMessageTimed from another thread over to the display thread.
class TimedMessageRunnable implements Runnable {
    final ItemStatusProvider owner;
    private final String message;
    private final int timeoutMillis;

    TimedMessageRunnable(ItemStatusProvider owner, String message, int timeoutMillis) {
        this.owner = owner;
        this.message = message;
        this.timeoutMillis = timeoutMillis;
    }

    public void run() {
        owner.showMessageTimed(message, timeoutMillis);
    }
}
