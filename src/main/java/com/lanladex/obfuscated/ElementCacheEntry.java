/*
 * Holds one cached slot per key for transactions: the slot is empty, holds an element or holds an
 * exception, and setElement and setException never overwrite a filled slot. Transactions register
 * as listeners, and the entry is marked disposed when the last one is removed. Filling happens
 * synchronously through loadFromCache or fetchElement, or asynchronously through requestElement,
 * which queues a ContainerRefreshAction. Changes are staged in pendingElement by commitPending,
 * setPending or delete, then installed by commit or dropped by undo.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.BadStampsException;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementIsNotInCacheElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.storage.ElementAlreadyCommitedException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Elements in the element cache can be null, an exception or an element.
 */
public class ElementCacheEntry {

	/**
	 * Starts at -1 and is multiplied by a factor at each lifecycle step (17 new listener, 2
	 * request, 13 listener removed, 3 last listener gone, 5 dispose); toString prints the product
	 * as state, e.g. construction with one listener then one request gives -1*17*2 = -34.
	 */
	long version;
	private VersionedElement element;
	private ElementException exception;
	private ArrayList listeners;
	private boolean forced;
	/**
	 * Counts asynchronous requests started by requestElement; setForced returns true only while
	 * this is zero.
	 */
	int pendingRequests;
	private KeyKey key;
	/**
	 * Staged new state awaiting commit or undo; after delete it holds a DeletedElementWrapper.
	 */
	private VersionedElement pendingElement;
	private boolean disposed;

	public ElementCacheEntry(AbstractTransaction listener, KeyKey key) {
		super();
		assert key != null;
		this.key = key;
		this.version = -1;
		this.listeners = new ArrayList();
		addListener(listener);
		this.disposed = false;
	}

	public KeyKey getKey() {
		return key;
	}

	/**
	 * Forced is sticky: once any caller passes true it stays true. Returns true only when the
	 * entry was never forced and no asynchronous request has been started.
	 */
	public boolean setForced(boolean forced) {
		this.forced |= forced;
		return !this.forced && pendingRequests == 0;
	}

	public void addListener(AbstractTransaction listener) {
		// A listener already present is ignored, so neither the list nor version changes for
		// duplicates.
		if (!listeners.contains(listener)) {
			version *= 17;
			listeners.add(listener);
		}
	}

	/**
	 * Fills an empty entry from the session's decrypting cache; a cache miss leaves the entry
	 * empty rather than recording an exception.
	 */
	public void loadFromCache() {
		if (isEmpty()) {
			try {
				setElement(AppContext.getSession().getDecryptingCache().getCached(key));
			} catch (ElementIsNotInCacheElementException e) {
				// ignore
			}
		}
	}

	/**
	 * A stored exception or a deleted marker is rethrown instead of returned; otherwise the
	 * current element is handed back.
	 */
	public Element2 getElement() throws ElementException {
		if (element == null) {
			throw (ElementException) exception.rethrow();
		}
		if (element instanceof DeletedElementWrapper) {
			throw ((DeletedElementWrapper) element).getDeletedException().rethrow();
		}
		return (Element2) element;
	}

	public boolean isEmpty() {
		return (element == null && exception == null);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	/**
	 * Identity is the key alone, matching hashCode, so two entries for the same key are equal
	 * whatever their state.
	 */
	@Override
	public boolean equals(Object obj) {
		return this.key.equals(((ElementCacheEntry) obj).key);
	}

	/**
	 * Synchronous fill: asks the transactional cache for the existing element only when nothing is
	 * stored yet, then reports the result through getElement.
	 */
	public Element2 fetchElement(TransactionalElementCache cache) throws ElementException {
		if (isEmpty()) {
			setElement(cache.getExisting(key));
		}
		return getElement();
	}

	/**
	 * Asynchronous fill: an empty entry asks the stamp store for quota with a refresh action that
	 * later completes it and notifies listener; a filled entry notifies listener at once on the
	 * caller's thread.
	 */
	public synchronized void requestElement(TransactionalElementCache cache,
			Attachment key, CycleListener listener) {
		if (isEmpty()) {
			version *= 2;
			pendingRequests++;
			AppContext.getSession().getStampStore().requestQuota(
					getKey(), new ContainerRefreshAction(this, cache, key, listener));
		} else {
			listener.elementAvailable(this);
		}
	}

	/**
	 * Only the first value sticks; calls on a filled entry are ignored. The stored value is the
	 * result of forkNext, which the assertion expects to differ from its head.
	 */
	synchronized void setElement(Element2 element) {
		if (isEmpty()) {
			assert TransactionMonitor.isInTransaction();
			assert element.getFullKey().equals(getKey()) : element.getFullKey()
					+ ", " + getKey();
			this.element = element.forkNext();
			assert this.element.getHead() != this.element;
		}
	}

	/**
	 * Records a failure only if nothing is stored yet; once set, setElement can no longer fill the
	 * entry.
	 */
	synchronized void setException(ElementException exception) {
		if (isEmpty()) {
			assert TransactionMonitor.isInTransaction();
			this.exception = exception;
		}
	}

	/**
	 * If exception and keysNotFound are not <code>null</code> and keysNotFound
	 * contains this entry's key, the exception is propagated to all remaining
	 * listeners.
	 */
	public boolean removeListener(AbstractTransaction listener, TransactionExecutionException exception, Set keysNotFound) {
		assert TransactionMonitor.isInTransaction();
		// When the last listener leaves, the element's next link is cleared and the entry marked
		// disposed; otherwise, if the failure covered this key, each remaining transaction is
		// asked to retry. Returns whether no listeners remain, even when listener was not
		// registered.
		if (listeners.remove(listener)) {
			version *= 13;
			if (listeners.isEmpty()) {
				if (element != null) {
					element.clearNext();
				}
				version *= 3;
				this.disposed = true;
			} else if (exception != null && keysNotFound != null) {
				if (keysNotFound.contains(getKey().elem)) {
					for (final Iterator iterator = listeners.iterator(); iterator.hasNext();) {
						((AbstractTransaction)iterator.next()).retryOn(exception, getKey());
					}
				}
			}
		}
		return listeners.isEmpty();
	}

	/**
	 * Marks the entry disposed without touching listeners or stored values.
	 */
	public void dispose() {
		version *= 5;
		this.disposed = true;
	}

	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * Requires a stored element and nothing staged; e is committed against the current element and
	 * becomes the staged value, and the stamp from that commit is returned.
	 */
	public ElementStamp commitPending(Element2 e) throws BadStampsException, ElementAlreadyCommitedException {
		assert element != null;
		assert exception == null;
		assert pendingElement == null;
		ElementStamp res = e.commit(element);
		pendingElement = e;
		return res;
	}

	/**
	 * Counterpart for an entry holding neither element nor exception: e is committed against null
	 * and staged.
	 */
	public void setPending(Element2 e) throws BadStampsException, ElementAlreadyCommitedException {
		assert element == null : e + ", " + this;
		assert exception == null : e + ", " + exception;
		assert pendingElement == null;
		e.commit(element);
		pendingElement = e;
	}

	/**
	 * Stages a deleted marker, so after commit getElement rethrows an ElementDeletedException for
	 * this key.
	 */
	public void delete() {
		assert pendingElement == null; // check that element was not already modifed
		pendingElement = new DeletedElementWrapper(new ElementDeletedException(getKey()));
	}

	/**
	 * Links the staged value into the version chain: an existing element is replaced by it, or
	 * with no old element the staged one is marked latest. The staged value then becomes current
	 * and any exception is cleared; with nothing staged the entry ends up empty.
	 */
	public void commit() {
		VersionedElement oldVersion;
		oldVersion = (element == null) ? null : element.getHead();
		if (element != null) {
			element.replaceWith(pendingElement);
		} else if (pendingElement != null) {
			pendingElement.markLatest();
		}
		assert element == null || element.getHead() != element;
		assert element == null || pendingElement == null || pendingElement.getHead() != pendingElement;
		this.element = pendingElement;
		assert oldVersion == null || element == null || element.getHead() == oldVersion;
		this.pendingElement = null;
		this.exception = null;
	}

	/**
	 * Drops the staged value; element and exception stay as they were.
	 */
	public void undo() {
		pendingElement = null;
	}

	@Override
	public String toString() {
		return new StringBuilder("Key: ").append(key)
				.append(", state: ").append(version)
				.append(", ").append(element).append("\t")
				.append(exception).append("\t").append(
						(listeners == null) ? 0 : listeners.size()).toString();
	}

	/**
	 * Works on the staged element, not the current one. If it is not readable, decryption with key
	 * is tried; a decryption failure is swallowed and, if still unreadable, the element is
	 * unlocked in monitor instead.
	 */
	public Element2 getReadableElement(Attachment key,
			EntryStore monitor) {
		Element2 e = (Element2) pendingElement;
		if (!e.isReadable()) {
			try {
				if (key != null) {
					key.decrypt(e);
				}
			} catch (ElementUndecryptableException exception) {
				// try to get the undecrypted element to return
			}
			if (!e.isReadable()) {
				e.unlockIn(monitor);
			}
		}
		assert e.isReadable();
		return e;
	}

}
