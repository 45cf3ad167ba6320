/*
 * Visitor that collects stored transactions attached to one user key into the transaction queue's
 * pending list and into a caller-supplied list. On the first matching entry it checks the pending
 * list and aborts the whole visit if a transaction with an equal attachment is already queued.
 * Entries for other users are skipped.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.Iterator;
import java.util.LinkedList;

import quickbase.exception.AbortVisitException;

class UserTransactionCollector implements Visitor {

	/**
	 * Stays false until the first entry for the user is seen, so the pending list is scanned at
	 * most once per collector.
	 */
	boolean checked;
	final PersistentTransactionQueue queue;
	private final ElementKey key;
	private final LinkedList collected;

	UserTransactionCollector(PersistentTransactionQueue queue, ElementKey key, LinkedList nodeKeys) {
		this.queue = queue;
		this.key = key;
		this.collected = nodeKeys;
		checked = false;
	}

	public void collect(UserAttachment attachment, BinaryObject father) throws AbortVisitException {
		if (attachment.user.equals(key)) {
			if (!checked) {
				checkNotQueued(attachment);
				checked = true;
			}

			AbstractTransaction transaction = (AbstractTransaction) father;
			// The attachment is set on the transaction before it is queued, so checkNotQueued can
			// later compare queued transactions by attachment.
			transaction.setAttachment(attachment);
			// Each match is appended to both lists in visit order, so the caller's list mirrors
			// what was added to the pending queue.
			queue.pending.addLast(transaction);
			collected.addLast(transaction);
		}

	}

	private void checkNotQueued(UserAttachment a) throws AbortVisitException {
		Iterator iterator = queue.pending.iterator();
		while (iterator.hasNext()) {
			AbstractTransaction x = (AbstractTransaction) iterator.next();
			// Throwing stops the visit, so no transaction for this user is added to either list.
			if (x.getAttachment().equals(a))
				throw new AbortVisitException();
		}
	}

	@Override
	public void visit(Object a, Object b) throws AbortVisitException {
		collect((UserAttachment) a, (BinaryObject) b);
	}
}
