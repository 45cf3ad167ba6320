// NotificationRefresher.dispose schedules this: the consumptions still pending in the poller being dropped are sent once more, under the keys of its user.
package com.lanladex.obfuscated;

class SendTask implements Runnable {

	final NotificationRefresher owner;

	// Taken at construction, because dispose clears the owner's poller right after creating this task.
	private final SubscriptionManager refresher;

	private final KeyBundle keys;

	SendTask(NotificationRefresher owner, KeyBundle keys) {
		this.owner = owner;
		this.refresher = owner.cachedRefresher;
		this.keys = keys;
	}

	public void run() {
		if (refresher == null) {
			return;
		}
		ElementCommandSender navigator = new ElementCommandSender(SharedProxy.getInstance());
		try {
			synchronized (refresher) {
				refresher.submitConsumptions(navigator, keys);
			}
		} finally {
			navigator.resetState();
		}
	}
}
