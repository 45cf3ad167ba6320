/*
 * Refreshes the search field's listener as a Refreshable5, doing nothing when no listener is set.
 */
package com.lanladex.obfuscated;

class ViewerRefreshTask implements Runnable {
	final SearchField viewerHolder;

	ViewerRefreshTask(final SearchField viewerHolder) {
		this.viewerHolder = viewerHolder;
	}

	public void run() {
		final Refreshable5 panel = (Refreshable5) viewerHolder
				.getListener();
		if (panel != null) {
			panel.refresh();
		}
	}
}
