package com.lanladex.obfuscated;

/**
 * Shows the friend search's current results in its panel; run on the display thread.
 */
class RefreshRunnable3 implements Runnable {
	final FindFriendsPanel panel;

	RefreshRunnable3(FindFriendsPanel panel) {
		this.panel = panel;
	}

	public void run() {
		if (!panel.getControl().isDisposed()) {
			panel.refresh();
		}
	}
}
