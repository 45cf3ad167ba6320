/*
 * Task that asks its NotificationRefresher to refresh with false and null, but only when the
 * cached SubscriptionManager exists and has no pending consumptions.
 */
package com.lanladex.obfuscated;

class IdleCheckTask implements Runnable {

    final NotificationRefresher owner;

    IdleCheckTask(NotificationRefresher owner) {
        this.owner = owner;
    }

    public void run() {
        // Read once into a local, so the null check and the call use the same instance.
        SubscriptionManager r = owner.cachedRefresher;
        if (r != null && !r.hasPendingConsumptions()) {
            owner.refresh(false, null);
        }
    }
}
