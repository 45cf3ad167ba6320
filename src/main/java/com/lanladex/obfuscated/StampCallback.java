package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Written for DeleteElementsTransaction: receives the stamp tuples of the links it asks about and
 * hands them to the waiting transaction, as StampTupelListener does.
 */
class StampCallback extends FutureResult implements ElementStampListener {

	final DeleteElementsTransaction owner;

	StampCallback(DeleteElementsTransaction owner) {
		super();
		this.owner = owner;
	}

	public void onStampsUpdated(ElementStampTupel[] updated) {
		complete(updated);
	}

	/**
	 * Waits for the tuples; a failure reported to this callback is thrown here.
	 */
	public Object awaitTuples() throws SerializableException {
		return awaitResult();
	}
}
