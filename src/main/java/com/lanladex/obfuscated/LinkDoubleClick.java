package com.lanladex.obfuscated;

/**
 * Runs one double-click time after a click on a group row's link: unless a double click has
 * cleared the pending group in between, the group's link action runs.
 */
class LinkDoubleClick implements Runnable {
	final LinkMouseListener listener;

	LinkDoubleClick(LinkMouseListener listener) {
		this.listener = listener;
	}

	public void run() {
		if (!this.listener.owner.isDisposed() && this.listener.pendingGroup != null) {
			this.listener.pendingGroup.onActivated();
		}
	}
}
