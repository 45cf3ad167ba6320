package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

class StampTupelListener extends FutureResult implements ElementStampListener {

	final SyncTask3 owner;

	StampTupelListener(SyncTask3 owner) {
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
