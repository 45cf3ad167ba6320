package com.lanladex.obfuscated;

/**
 * A task that loads the content if it hasn't been loaded.
 * 
 */
class LoadIfNeededTask implements Runnable {
	final LazyImage entry;
	private final BaseView listener;

	LoadIfNeededTask(final LazyImage entry, final BaseView listener) {
		this.entry = entry;
		this.listener = listener;
	}

	public void run() {
		// The loaded check prevents a second load and a second onLoaded when the task is queued
		// twice.
		if (!this.entry.isLoaded()) {
			this.entry.loadData();
			this.listener.scheduleRefresh();
		}
	}
}
