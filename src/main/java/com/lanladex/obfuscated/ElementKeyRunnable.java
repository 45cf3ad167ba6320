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
		// The folder's relations are asked for again, for the key captured at construction.
		AppContext.getIdentity().getDispatcher().submit(new KeyRepairTask(this.owner.folder, this.key), this.owner.folder.getUpdateQueue());
	}
}
