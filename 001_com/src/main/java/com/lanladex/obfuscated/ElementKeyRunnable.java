package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

class ElementKeyRunnable implements Runnable {
	final KeyRepairTask owner;
	private final ElementKey key;

	ElementKeyRunnable(final KeyRepairTask owner, final ElementKey key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void run() {
		// The key handler gets the key captured at construction.
		this.owner.keyHandler.handleKey(this.key);
	}
}
