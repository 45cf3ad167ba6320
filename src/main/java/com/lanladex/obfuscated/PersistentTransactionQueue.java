package com.lanladex.obfuscated;

import java.util.LinkedList;

/**
 * Queue of transactions kept in a store, each under the attachment of the user it was queued for.
 * Visits of the store fill the pending list and the current entry.
 */
class PersistentTransactionQueue {

	/** Transactions taken from the store and not yet run, in queue order. */
	final LinkedList pending = new LinkedList();

	/** The entry found by the last visit of the store. */
	UserAttachment currentNode;
}
