package com.lanladex.obfuscated;

/**
 * Shows a newly selected item in the facade's view, on the display thread.
 */
class SelectTask implements Runnable {
	final BrowserFacade facade;
	private final ViewFileItem item;

	SelectTask(BrowserFacade facade, ViewFileItem item) {
		this.facade = facade;
		this.item = item;
	}

	public void run() {
		// The view may be gone by the time this runs.
		if (facade.getListener() != null) {
			((ItemView) facade.getListener()).addItem(item);
		}
	}
}
