/*
 * Runnable that asks the panel's listener, if one is set, to refresh its content.
 */
package com.lanladex.obfuscated;

class CloseTask2 implements Runnable {
	final LibraryActionView panel;

	CloseTask2(LibraryActionView panel) {
		this.panel = panel;
	}

	public void run() {
		if (panel.getListener() != null) {
			panel.getListener().refreshContent();
		}
	}
}
