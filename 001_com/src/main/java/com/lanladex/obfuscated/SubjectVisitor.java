package com.lanladex.obfuscated;

class SubjectVisitor implements ItemSink {

	final MediatorPinger owner;
	private final Address defaultTitle;

	SubjectVisitor(MediatorPinger outer, Address name) {
		owner= outer;
		defaultTitle= name;
	}

	public void visitItem(Notification notifier) {
		if (defaultTitle == null)
			notifier.sendDefault();
		else
			notifier.sendTo(defaultTitle);
	}

	public void accept(Object item) {
		visitItem((Notification)item);
	}

}
