package com.lanladex.obfuscated;

// Display timer task of ItemStatusProvider.showMessageTimed: when the time is up it takes the shown message away again.
class DeferredCallTask implements Runnable {
    final ItemStatusProvider owner;

    DeferredCallTask(ItemStatusProvider owner) {
        this.owner = owner;
    }

    public void run() {
        owner.setMessage(null);
    }
}
