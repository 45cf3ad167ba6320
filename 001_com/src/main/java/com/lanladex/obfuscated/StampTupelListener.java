package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

class StampTupelListener extends Attribute implements ElementStampListener {

	final BatchTask owner;

	StampTupelListener(BatchTask owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Passes updates straight to the Attribute base; owner is not consulted.
	 */
	public void onStampsUpdated(ElementStampTupel[] elements) {
		super.applyStamps(elements);
	}

}
