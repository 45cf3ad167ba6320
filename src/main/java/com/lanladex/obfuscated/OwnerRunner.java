package com.lanladex.obfuscated;

/**
 * Runs the holder's refreshView on the display thread.
 */
class OwnerRunner implements Runnable {
	final DialogHolder owner;

	OwnerRunner(DialogHolder owner) {
		this.owner = owner;
	}

	public void run() {
		owner.refreshView();
	}
}
