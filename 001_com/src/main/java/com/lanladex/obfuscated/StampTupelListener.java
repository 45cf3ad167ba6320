package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

class StampTupelListener extends FutureResult implements ElementStampListener {

	final BatchTask owner;

	StampTupelListener(BatchTask owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Passes updates straight to the FutureResult base; owner is not consulted.
	 */
	public void onStampsUpdated(ElementStampTupel[] elements) {
		super.complete(elements);
	}

}
