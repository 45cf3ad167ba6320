package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * get a single element out of an already filtered structure.
 */
public class ElementIterator implements ElementObserver {

	private BaseElement result;
	private int pending;
	private EntryStore listener;
	/** aggregated errors */
	private ArrayList errors;
	private FolderMatcher context;
	private FolderNode source;
	private ElementQuery strategy;

	/**
	 * create a new single match provider for filtered elements.
	 */
	public ElementIterator(EntryStore manager, FolderNode src,
			FolderMatcher filter) {
		this.source = src;
		this.context = filter;
		this.listener = manager;
		this.errors = new ArrayList();

		ElementList2 children = src.getKeySet();
		// Binary search is used only when the source supports sorted access and the children
		// really are sorted; otherwise the children are paged through.
		if (src.supportsSortedAccess() && children.isSorted()) {
			this.strategy = new BinarySearchIterator(children, this.context);
		} else {
			this.strategy = new ChildPager(children, this.context);
		}

		// register at the keys we still need, rest will happen asynchronously
		registerKeys(this.strategy.getAllEntries());
	}

	/**
	 * put these keys on the list of pending entries
	 */
	private void registerKeys(Collection allKeys) {
		if (allKeys != null) {
			// Pending is raised by the full count before any request goes out, so a callback
			// cannot drive it to zero early.
			this.pending += allKeys.size();
			for (Iterator iter = allKeys.iterator(); iter.hasNext();) {
				ElementKey next = (ElementKey) iter.next();
				this.listener.setEntry(this.source, new KeyKey(this.source.getOwnerKey(), next), this);
			}
		}
	}

	/**
	 * blocks until all pending entries have been processed or a match was found.
	 *
	 * @return the matching element.
	 * @throws NoMatchFoundException
	 *             thrown when no match was found.
	 * @throws InterruptedException
	 *             may happen while waiting.
	 */
	public synchronized BaseElement getResult() throws NoMatchFoundException, InterruptedException {
		// this will block until everything has either resolved or failed
		while (this.pending > 0 && this.result == null) {
			this.wait();
		}

		if (this.result != null) {
			return this.result;
		}

		// the binary search ended without errors: let it reload before failing
		if (this.errors.isEmpty() && this.strategy instanceof BinarySearchIterator) {
			try {
				((BinarySearchIterator) this.strategy).reload(AppContext.getSession()
						.getSyncService(), this.source.getOwnerKey());
			} catch (ConnectionException e) {
				this.errors.add(e);
			} catch (SerializableException e) {
				this.errors.add(e);
			}
		}

		throw new NoMatchFoundException(this.source, this.errors, this.context.getAccessRights());
	}

	/**
	 * this resolved a key to an item.
	 *
	 */
	@Override
	public synchronized void onElementProcessed(Element2 re) {
		// Follow-up keys are registered inside the same lock before notifying, so a waiter never
		// sees pending reach zero while more work is queued.
		--this.pending;

		BaseElement el = (BaseElement) re;
		registerKeys(this.strategy.getByFilter(el));

		// a match?
		ElementKey test = this.strategy.keyOf(this.source.getKeySet());
		if (test != null && test.equals(re.getKey())) {
			this.result = el;
		}

		this.notifyAll();
	}

	/**
	 * this is the catch all error handler.
	 */
	@Override
	public synchronized void onElementFailed(ElementException ex) {
		--this.pending;

		// Failures can still lead to new keys to try.
		registerKeys(this.strategy.findByError(ex));

		// keep at most three errors
		if (errors.size() < 3) {
			errors.add(ex);
		}

		this.notifyAll();
	}

	@Override
	public void onElementSkipped(Element2 re) {

	}
}
