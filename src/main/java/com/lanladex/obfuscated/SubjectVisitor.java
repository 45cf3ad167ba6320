/*
 * Reports to each visited Notification: onReady when no address was given, otherwise onMessage
 * with that address.
 */
package com.lanladex.obfuscated;

class SubjectVisitor implements ItemSink {

	final MediatorPinger owner;
	private final NetworkAddress defaultTitle;

	SubjectVisitor(MediatorPinger outer, NetworkAddress name) {
		owner= outer;
		defaultTitle= name;
	}

	public void visitItem(Notification notifier) {
		if (defaultTitle == null)
			notifier.onReady();
		else
			notifier.onMessage(defaultTitle);
	}

	public void accept(Object item) {
		// Items passed here must be Notification instances, or the cast throws.
		visitItem((Notification)item);
	}

}
