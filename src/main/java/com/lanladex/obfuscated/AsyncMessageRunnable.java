package com.lanladex.obfuscated;

// Runs ItemStatusProvider.showMessageAsync on the display thread: shows the message for the given time.
class AsyncMessageRunnable implements Runnable {
    final ItemStatusProvider owner;
    private final String message;
    private final int timeoutMillis;

    AsyncMessageRunnable(ItemStatusProvider owner, String message, int timeoutMillis) {
        this.owner = owner;
        this.message = message;
        this.timeoutMillis = timeoutMillis;
    }

    public void run() {
        owner.showMessageTimed(message, timeoutMillis);
    }
}
