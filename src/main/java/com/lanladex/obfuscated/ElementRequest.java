package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;
import com.lanladex.domain.meta.exception.ElementReceptionFailedException;
import com.lanladex.domain.meta.storage.database.approved.ERequestState;
import com.lanladex.domain.meta.storage.database.approved.RequestExpiredException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.SneakyThrows;

/**
 * A request for an element.
 */
public class ElementRequest implements ContainerListener, GroupEventListener,
		ElementObserver {
	private static final Logger log = LoggerFactory
			.getLogger(ElementRequest.class);

	/**
	 * The backing cache.
	 */
	private final PageLoader cache;

	/**
	 * The full key of the requested element.
	 */
	private final KeyKey fullKey;

	/**
	 * The existing element in the backing cache, if any.
	 */
	private final Element2 localElem;

	/**
	 * The received element.
	 */
	private Element2 elem;

	/**
	 * The reception or processing error, if any.
	 */
	private ElementException error;

	/**
	 * The registered callbacks.
	 */
	private ArrivalGuard[] callbacks;

	/**
	 * The request state.
	 */
	private ERequestState state;

	/**
	 * Whether the result is no longer needed - if disposed, the backing cache
	 * is not updated on completion.
	 */
	private boolean disposed;

	/**
	 * Constructor.
	 * 
	 * @param cache
	 *            the backing cache
	 * @param fullKey
	 *            the {@link #fullKey}
	 * @param localElem
	 *            the {@link #localElem}
	 */
	public ElementRequest(PageLoader cache, KeyKey fullKey, Element2 localElem) {
		// A type-1 element is a root, and only user keys may have one.
		assert fullKey.elem.getElementType() != 1 || fullKey.user.isUserType() : "Only users can have a root "
				+ fullKey;

		this.cache = cache;
		this.fullKey = fullKey;
		this.localElem = localElem;

		disposed = false;

		state = ERequestState.CREATED;

		// A cached element must share the requested key, since it may stand in for the server
		// answer.
		assert localElem == null || localElem.getFullKey().equals(fullKey) : localElem
				.getFullKey() + ", " + fullKey;
	}

	/**
	 * Registers a callback for the element, sending the request to the server
	 * on first use.
	 * 
	 * @param callback
	 *            the arrival guard
	 */
	@SneakyThrows
	public void fetch(ArrivalGuard callback) {
		synchronized (this) {
			switch (state) {
			case CREATED:
				if (localElem == null) {
					// With no local copy the full element is asked for; otherwise the local
					// revision is sent so the server can answer without data when nothing is
					// newer.
					AppContext.getSession().getDispatcher()
							.enqueue(this, fullKey.user, fullKey.elem);
				} else {
					AppContext.getSession().getDispatcher()
							.enqueue(this, fullKey.user, fullKey.elem,
									localElem.getVersion());
				}

				// The state is set while still holding the lock, so a concurrent fetch only
				// registers its callback and never sends a second request.
				state = ERequestState.SENT_TO_SERVER;

				/*
				 * fall through to SENT_TO_SERVER, as we just transitioned to that
				 * state ourselves.
				 */
			case SENT_TO_SERVER:
				addCallback(callback);
				return;

			case COMPLETED:
				// A completed request cannot take new callbacks; the caller gets the result or
				// error through the exception.
				throw new RequestExpiredException(elem, error);

			default:
				break;
			}
		}

		/*
		 * already decrypting: hand the element over directly if possible.
		 */
		if (callback.tryFill(elem)) {
			callback.onElementProcessed(elem);
		} else if (callback.isAccepting()) {
			addCallback(callback);
		} else {
			callback.reset();
		}
	}

	@SneakyThrows
	private synchronized void addCallback(ArrivalGuard callback) {
		// Checked again because the state may have moved to COMPLETED after the caller released
		// the lock.
		if (state == ERequestState.COMPLETED) {
			throw new RequestExpiredException(elem, error);
		} else if (callbacks == null) {
			callbacks = new ArrivalGuard[] { callback };
		} else {
			// The array is replaced rather than grown in place, so loops over an earlier array are
			// not affected.
			callbacks = ArrayUtils.append(callbacks,
					callback, new ArrivalGuard[callbacks.length + 1]);
		}
	}

	/*
	 * ELEMENT RECEPTION CALLBACKS
	 */

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyEvent(ByteBlock rawData) {
		// A null payload means the server sent no newer data, which is only valid when a revision
		// was sent with the request.
		if (rawData == null) {
			assert localElem != null : getFullKey() + ", " + rawData;

			/*
			 * no data sent back, the local element is used
			 */
			elem = localElem;

			cache.getFacade().scheduleProcessing(this);
		} else {
			handleGroupEvent(rawData);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleGroupEvent(ByteBlock rawData) {
		assert rawData != null;

		try {
			Element2 re = (Element2) new MessageSerializer()
					.deserialize(rawData.getData());

			// A received copy with a revision not higher than the local one is dropped, e.g. local
			// 7 and received 7 keeps the local copy.
			if (localElem != null
					&& localElem.getVersion() >= re.getVersion()) {
				/*
				 * local one is at least as current.
				 */
				elem = localElem;
			} else {
				assert re.getFullKey().equals(fullKey) : "Wrong key: "
						+ re.getFullKey() + ", " + fullKey + ", "
						+ rawData.getData().remaining();

				elem = re;

				re.linkAfter(null);
			}

			cache.getFacade().scheduleProcessing(this);
		} catch (ApplicationRuntimeException except) {
			log.error("Invalid element: " + fullKey, except);

			onSerializableError(new SerializableException(
					"Element deserialization failure", except));
		} catch (AssertionError except) {
			log.error("Invalid element: " + fullKey, except);

			onSerializableError(new SerializableException(
					"Element deserialization failure", except));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSerializableError(SerializableException except) {
		if (except instanceof ElementException) {
			try {
				// An element the server never knew can still be served from the local copy.
				if (except instanceof ElementNeverExistedException
						&& localElem != null) {
					elem = localElem;
				} else {
					error = (ElementException) except;

					assert error.getKey()
							.equals(fullKey.elem) : except
							+ ", "
							+ error
							+ ", "
							+ fullKey
							+ ", "
							+ error.getKey();

					/*
					 * remove the entry from the cache if the element is deleted.
					 */
					if (error instanceof ElementDeletedException) {
						cache.remove(fullKey);
					}
				}
			} catch (AssertionError e) {
				log.error("Reception of " + getFullKey() + " failed", e);

				error = new ElementReceptionFailedException(fullKey, e);
			}
		} else {
			log.warn("Reception of " + getFullKey() + " failed", except);

			error = new ElementReceptionFailedException(fullKey, except);
		}

		cache.getFacade().scheduleProcessing(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onConnectionError(ConnectionException cause) {
		// On connection loss a local copy, even a stale one, is used instead of failing.
		if (localElem == null) {
			error = new ElementReceptionFailedException(fullKey, cause);
		} else {
			elem = localElem;
		}

		cache.getFacade().scheduleProcessing(this);
	}

	/*
	 * PROCESSING CALLBACKS
	 */

	/**
	 * Called by the processing thread of the backing cache to post the
	 * result. Decryption is started if the element is not readable yet.
	 * 
	 * @param table
	 *            the table with which a received element is merged
	 */
	public void process(ElementCache2 table) {
		// Merging and state changes assume the single processing thread, which orders them.
		assert Thread.currentThread().getName().equals("TP Monitor");

		if (elem != null && elem != localElem) {
			// Merging gives the instance held by the table, so every holder shares one object.
			elem = table.mergeElement(elem);
		}

		synchronized (this) {
			assert state != ERequestState.COMPLETED;

			if (elem == null) {
				assert error != null;

				complete();
				return;
			}

			assert elem.getFullKey().equals(fullKey) : elem.getFullKey() + ", "
					+ fullKey;
			assert elem.getKey().getElementType() == fullKey.getElementType() : elem
					.getFullKey() + ", " + fullKey;
		}

		/*
		 * offer the element to the registered callbacks.
		 */
		for (ArrivalGuard callback : callbacks) {
			callback.tryFill(elem);
		}

		synchronized (this) {
			if (elem.isReadable()) {
				complete();
				return;
			}

			state = ERequestState.DECRYPTING;
		}

		// Read without the lock, this assumes only this thread sets DECRYPTING.
		assert state == ERequestState.DECRYPTING;

		/*
		 * reset callbacks which no longer accept.
		 */
		for (int i = 0; i < callbacks.length; ++i) {
			if (!callbacks[i].isAccepting()) {
				callbacks[i].reset();
			}
		}

		// Decryption reports back through onElementReady or onElementError, which complete the
		// request.
		elem.accept(this);
	}

	/**
	 * Called to complete the operation.
	 */
	private void complete() {
		if (state != ERequestState.COMPLETED) {
			state = ERequestState.COMPLETED;

			if (!disposed) {
				// Revision for the cache: MAX_VALUE marks a deleted element, -1 any other failure.
				int revision = elem == null ? (error instanceof ElementDeletedException ? Integer.MAX_VALUE
						: -1)
						: elem.getVersion();

				cache.updateRevision(fullKey, revision, this);
			}

			// Runs even when disposed, so the facade always learns of the end of the request.
			cache.getFacade().requestFinished(this);
		}
	}

	/**
	 * Builds the result of the element load.
	 * 
	 * @return the resulting event
	 */
	public ElementEvent buildResult() {
		assert state == ERequestState.COMPLETED;

		// An element still unreadable after completion counts as a failure and needs an error.
		if (elem == null || !elem.isReadable()) {
			assert error != null : elem;

			for (ArrivalGuard callback : callbacks) {
				callback.onElementFailed(error);
			}

			return new ElementEvent(fullKey, error, error.getEventType());
		}

		for (ArrivalGuard callback : callbacks) {
			callback.onElementProcessed(elem);
		}

		return elem.createEvent();
	}

	/*
	 * CALLBACKS FROM ELEMENT
	 */

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onElementSkipped(Element2 ref) {
		assert ref == elem : ref.getKey() + ", " + elem.getKey() + ", "
				+ fullKey;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void onElementProcessed(Element2 ref) {
		assert ref == elem : ref.getKey() + ", " + elem.getKey() + ", "
				+ fullKey;

		complete();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void onElementFailed(ElementException except) {
		// Errors arriving after completion are ignored, so a request completes once.
		if (state == ERequestState.DECRYPTING) {
			error = except;
			complete();
		} else {
			assert state == ERequestState.COMPLETED : state;
		}
	}

	/**
	 * Marks the result as not required anymore - on completion, the backing
	 * cache is then not updated.
	 */
	public void markDisposed() {
		disposed = true;
	}

	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * Returns the full key.
	 * 
	 * @return the full key
	 * @see #fullKey
	 */
	public KeyKey getFullKey() {
		return fullKey;
	}

	/**
	 * Returns whether the operation has either a result or an error.
	 * 
	 * @return whether the operation has either a result or an error
	 * @see #elem
	 * @see #error
	 */
	public boolean hasResult() {
		return elem != null || error != null;
	}
}
