/*
 * Holds the latest readable Element2 for one key and tells listeners as it changes. Results from
 * the transactional cache arrive through onElementProcessed, onElementSkipped and onElementFailed,
 * which all funnel into applyEvent. applyEvent updates elem or exception under the object's lock,
 * calls notifyAll to wake waitUntilReady, then fires the event to the dispatcher outside the lock.
 * fetch, fetchAndWait and refresh ask the cache for new data, with fetch throttled by
 * shouldRefresh. createFor picks the concrete subclass from the key's element type.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNotYetArrivedException;
import com.lanladex.domain.meta.exception.ElementReceptionFailedException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.service.model.ItemEmptyException;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ElementHolder implements ElementObserver {

	static final Logger log = LoggerFactory.getLogger(ElementHolder.class);

	private KeyKey fullKey;

	/**
	 * Current readable element; null until one arrives, and cleared again by logout, error or
	 * delete events other than a reception failure.
	 */
	private Element2 elem;

	/**
	 * Last failure reported; reset when a newer element is processed.
	 */
	private ElementException exception;

	/**
	 * Earliest clock time at which shouldRefresh allows another cache fetch.
	 */
	private long lastCheckTime;

	public ElementHolder() {
		// Reserved for RootFolder, as the assert checks; fullKey stays null here.
		assert this instanceof RootFolder; //special case
	}

	public ElementHolder(KeyKey key) {
		assert key != null;
		this.fullKey = key;
		// Negative start so the first shouldRefresh call passes for any clock reading of -4000 or
		// more.
		lastCheckTime = -4000L;
	}

	public void onElementFailed(ElementException e) {
		// Failures are applied only while no element is held, so a later error does not discard an
		// element already present.
		if (elem == null) {
			applyEvent(null, e.getEventType(), e);
		}
	}

	public void onElementSkipped(Element2 e) {
		onElementProcessed(e);
	}

	public void onElementProcessed(Element2 e) {
		// Only a first element or a strictly newer version is applied. Example: with version 7
		// held, an incoming 7 is ignored and an incoming 8 replaces it.
		if (elem == null || e.getVersion() > elem.getVersion()) {
			try {
				exception = null;
				applyEvent(e, EEventType.GENERAL, null);
			}
			catch (ClassCastException ex) {
				// A ClassCastException raised anywhere in applyEvent, listeners included, is
				// logged with the keys involved instead of propagating.
				log.error(e.getKey() + ", " + elem + ", " + getKey() + ", " + e.getOwnerKey() + ", " + e.id(), ex);
			}
		}
	}

	public static ElementHolder createFor(KeyKey k) {
		// Maps the key's element-type code to a subclass; several codes share a class and any
		// unlisted code throws ApplicationRuntimeException.
		switch (k.getElementType()) {
		case 2:
			return new MemberGroupItem(k);
		case 11:
			return new UserContainer(k);
		case 12:
		case 13:
			return new GroupItem(k);
		case 15:
			return new ShareableItem(k);
		case 16:
		case 17:
			return new DropTargetFolder(k);
		case 18:
			return new FilePreview(k);
		case 20:
		case 29:
			return new ReadOnlyBackupFolder(k);
		case 21:
			return new UserInfo(k);
		case 23:
			return new CommentItem2(k);
		case 25:
			return new MyFilesFolder(k);
		case 26:
			return new VersionFormatter(k);
		case 27:
			return new RecycleBinItem(k);
		case 30:
			return new FolderEntry(k);
		default:
			throw new ApplicationRuntimeException("Unsupported Type: " + k);
		}
	}

	public ElementException getException() {
		return exception;
	}

	public ElementKey getKey() {
		return fullKey.elem;
	}

	public KeyKey getFullKey() {
		return fullKey;
	}

	public ElementKey getUser() {
		return fullKey.user;
	}

	@Override
	public int hashCode() {
		// Hashing and equality use only the element key, so holders for the same element under
		// different users compare equal.
		return getKey().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o != null) {
			ElementHolder other = (ElementHolder) o;
			if (this.getKey().equals(other.getKey())) {
				return true;
			}
		}
		return false;
	}

	public int getVersionNumber() {
		return getElement().getVersion();
	}

	public boolean isDeleted() {
		return exception instanceof ElementDeletedException;
	}

	public boolean isDirty() {
		return getElement().isDirtyPrivate(getElement().getEntryStore());
	}

	/** Returns the current Element instance */
	@SneakyThrows
	public Element2 getElement() {
		// When nothing is held, throws ItemEmptyException (undeclared, via SneakyThrows) wrapping
		// ElementNotYetArrivedException if no failure was recorded, otherwise the recorded
		// failure.
		if (!hasElement()) {
			if (exception == null) {
				throw new ItemEmptyException(new ElementNotYetArrivedException(getFullKey()), "...");
			}
			else {
				throw new ItemEmptyException(exception, exception.getElementDescription());
			}
		}
		try {

			// Reports each access to the settings hook when one is installed.
			if (ElementFacade.settings != null) {
				ElementFacade.settings.notifyAccess(this);
			}
			Element2 result = this.elem; // hold reference
			Element2 latest = result.reload(); //might throw ElementDeletedException
			// a chain its transaction released (ElementCacheEntry.removeListener) answers its head,
			// older than a version committed since
			if (latest.getVersion() < result.getVersion()) {
				latest = result;
			}
			// Only a newer, readable reload replaces the stored element; otherwise the held one
			// stays.
			if (result != latest && latest.isReadable()) {
				this.elem = latest;
			}
			assert latest.isReadable() : "item not readable: " + getFullKey();

			return latest;
		}
		catch (ElementDeletedException e) {
			throw new ItemEmptyException(e);
		}
	}

	/** Whether or not an Element instance is currently present. */
	public boolean hasElement() {
		if (elem != null) {
			return true;
		}
		return false;
	}

	/** Whether we are waiting for an Element to arrive. */
	public boolean isWaiting() {
		// Waiting means no element and either no failure or only a not-yet-arrived one; any other
		// recorded failure ends the wait.
		if (!hasElement() && (exception == null || exception instanceof ElementNotYetArrivedException)) {
			return true;
		}
		return false;
	}

	/**
	 * Registers an MetaEventListener for ElementEvents concerning the Element maintained by this handler. Immediately fires
	 * an event if an element instance is already present.
	 */
	public void registerListeners(MetaEventListener[] array) {
		// The waiting check runs under the lock, but the catch-up GENERAL event is fired outside
		// it; it is also sent when a failure other than not-yet-arrived is recorded.
		if (array != null) {
			for (MetaEventListener mel : array) {
				this.getListeners().addWeak(mel);
			}
			boolean hasElement = false;
			synchronized (this) {
				if (isWaiting() == false) {
					hasElement = true;
				}
			}
			if (hasElement) {
				for (MetaEventListener mel : array) {
					mel.onEvent(this, EEventType.GENERAL, null);
				}
			}
		}
	}

	/**
	 * With a null or unreadable element, only LOGOUT, ERROR and DELETED change state: object must
	 * then be an ElementException, stored as exception, and elem is cleared unless it is a
	 * reception failure. Other types with an unreadable element are only logged.
	 */
	public void applyEvent(Element2 e, EEventType type, Object object) {
		synchronized (this) {
			if (e == null || !e.isReadable()) {
				if (type == EEventType.LOGOUT || type == EEventType.ERROR || type == EEventType.DELETED) {
					exception = (ElementException) object;
					if (object instanceof ElementReceptionFailedException) {
						// do nothing
					}
					else {
						this.elem = null;
					}
				}
				else {
					if (e != null) {
						log.error("Event strangity: " + type + ", " + e + ", " + e.getKey() + ", " + e.isReadable());
					}
				}
			}
			else {
				assert e.isReadable();
				this.elem = e;
			}
			// Wakes threads blocked in waitUntilReady, which wait on this object's monitor.
			this.notifyAll();
		}
		// Listeners are called after the lock is released.
		this.fireEvent(type, object);
	}

	public void fireEvent(EEventType type, Object param) {
		listeners.onEvent(this, type, param);
	}

	private final EventDispatcher3 listeners = new EventDispatcher3();

	public EventDispatcher3 getListeners() {
		return listeners;
	}

	/** Returns the item of the user who owns the Element maintained by this handler. */
	public AbstractElementItem getContainer() {
		// Looks up the owner's node by passing the owner key as both user and element key.
		ElementKey user = getElement().getOwnerKey();
		return (AbstractElementItem) ElementFacade.getInstance().getNodeByKeys(user,
				user);
	}

	/** Returns whether or not the user who owns the wrapped element matches the current execution context's user. */
	public boolean isOwnedByMe() {
		return this.getUser().equals(ElementFacade.getRootFolder().getUser());
	}

	public abstract AbstractItem getHandler();

	/**
	 * Blocks on this object's monitor until isWaiting turns false; timeout 0 means no limit.
	 * Example: timeout 3000 at clock 1000 sets the stop at 4000 and waits at most 3000, then only
	 * the time left after each wake-up. Still waiting at the stop throws ItemEmptyException.
	 */
	@SneakyThrows
	public synchronized ElementHolder waitUntilReady(int timeout) throws ItemEmptyException, InterruptedException {
		if (!isWaiting()) {
			return this;
		}
		long start = Clock.now();
		long timeoutStop = timeout == 0 ? Long.MAX_VALUE : start + timeout;
		while (isWaiting() && start < timeoutStop) {
			wait(timeoutStop - start);
			start = Clock.now();
		}
		if (isWaiting()) {
			throw new ItemEmptyException("Timeout while waiting for item " + this);
		}
		return this;
	}

	public void onChange(Link2 link) {
		// A link without payload triggers a fetch with a null attachment.
		fetch(link.getPayload() == null ? null : new ElementDecryptor(getKey(), link.getPayload()));
	}

	protected boolean shouldRefresh() {
		long now = Clock.now();
		// Allows at most one refresh per 5000 clock units. Example: a call at 10000 returns true
		// and moves the mark to 15000; a call at 12000 returns false, one at 15000 true.
		if (now >= lastCheckTime) {
			lastCheckTime = now + 5000L;
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Requests an Element instance for this handler to wrap. If the Element was checked recently, the given attachment is
	 * applied to the present Element instead.
	 */
	public void fetch(Attachment l) {
		// Within the cooldown, the attachment is decrypted against the held element; if that fails
		// or no element is held, a cache fetch is made anyway. A null attachment inside the
		// cooldown does nothing.
		if (shouldRefresh()) {
			AppContext.getSession().getTransactionalCache().fetchByKeys(l, this.getUser(), this.getKey(), this);
		}
		else {
			if (l != null) {
				try {
					// getElement throws ItemEmptyException undeclared; this lets it be caught
					if (false) {
						throw (ItemEmptyException) null;
					}
					l.decrypt(getElement());
				}
				catch (ElementUndecryptableException t) {
					AppContext.getSession().getTransactionalCache().fetchByKeys(l, this.getUser(), this.getKey(), this);
				}
				catch (ItemEmptyException e) {
					AppContext.getSession().getTransactionalCache().fetchByKeys(l, this.getUser(), this.getKey(), this);
				}
			}
		}
	}

	public void fetchAndWait(Attachment l) {
		AwaitableCallback t = new AwaitableCallback(this);
		// The callback's monitor is held across both setEntry and await.
		synchronized (t) {
			AppContext.getSession().getTransactionalCache().setEntry(l, getFullKey(), t);
			t.await();
		}
	}

	/**
	 * Executes a refresh Operation for the maintained Element.
	 */
	public void refresh() {
		// Unlike fetch, this is not throttled by shouldRefresh and passes no attachment.
		AppContext.getSession().getTransactionalCache().setEntry(null, getFullKey(), this);
	}

	@Override
	public String toString() {
		try {
			// getElement throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			return getElement().toString();
		}
		catch (ItemEmptyException e) {
			// With no element, falls back to the key and the recorded reason, so an empty holder
			// still prints.
			return getKey() + ": " + e;
		}
	}

}
