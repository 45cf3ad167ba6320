/*
 * Selects all text in the dialog's key field and focuses it, skipping a disposed widget.
 */
package com.lanladex.obfuscated;

class SelectAllTask2 implements Runnable {
	SelectAllTask2(AccessControlDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void run() {
		if (!owner.keyText.isDisposed()) {
			this.owner.keyText.selectAll();
			this.owner.keyText.setFocus();
		}
	}

	final AccessControlDialog owner;
}
