package com.lanladex.obfuscated;

// BackupElement.refresh hands it to the session's listeners once the user's quota changed: each AttachListener resets, as PausableHandler does for a NamedElement's refresh.
class AvmConsumer implements ItemSink {
	final BackupElement owner;

	AvmConsumer(BackupElement owner) {
		this.owner = owner;
	}

	public void reset(AttachListener listener) {
		listener.onReset();
	}

	public void accept(Object o) {
		reset((AttachListener) o);
	}
}
