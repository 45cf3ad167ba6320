package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

/**
 * Store for entries by key.
 */
public interface EntryStore {

	/**
	 * Gets the entry by key.
	 *
	 * @param kk the key
	 *
	 * @return the entry
	 */
	public Element2 getEntryByKey(KeyKey kk);

	/**
	 * Gets the entry of the directory by key.
	 *
	 * @param directory the directory
	 * @param k the key
	 *
	 * @return the entry
	 */
	public Element2 getEntry(Attachment directory, KeyKey k);
	
	/**
	 * Handles the entry of the directory by key with the given listener.
	 *
	 * @param directory the directory
	 * @param k the key
	 * @param observer the listener
	 */
	public void setEntry(Attachment directory, KeyKey k,ElementObserver observer);
	
	/**
	 * Finds the entry by key.
	 *
	 * @param directory the directory
	 * @param creatorKey the creator key
	 * @param createIfNotExist the create if not exist
	 *
	 * @return the entry
	 */
	public Element2 findEntry(Attachment directory, KeyKey creatorKey, boolean createIfNotExist);

	/**
	 * Handles the entry of the user's element key with the given listener.
	 */
	public default void fetchByKeys(Attachment context, ElementKey userKey, ElementKey elementKey, ElementObserver observer) {
		KeyKey fullKey = new KeyKey(userKey, elementKey);
		setEntry(context, fullKey, observer);
	}

	public default Element2 getByKeys(ElementKey userKey, ElementKey id) throws NullKeyElementException {
		if (id == null) {
			throw new NullKeyElementException();
		}
		return getEntryByKey(new KeyKey(userKey, id));
	}

	/**
	 * The element under the user's key, opened through this store; when it cannot be opened,
	 * ElementUndecryptableException carries it.
	 */
	public default Element2 loadElement(ElementKey userKey, ElementKey id) throws NullKeyElementException, ElementUndecryptableException {
		Element2 element = getByKeys(userKey, id);
		element.unlockIn(this);
		if (!element.isReadable()) {
			throw new ElementUndecryptableException(element);
		}
		return element;
	}

	public default Element2 getByKeysChecked(Attachment context, ElementKey userKey, ElementKey id, boolean useCache) throws NullKeyElementException {
		if (id == null) {
			throw new NullKeyElementException();
		}
		return findEntry(context, new KeyKey(userKey, id), useCache);
	}

	public default Element2 getByKeysWithContext(Attachment context, ElementKey userKey, ElementKey id) throws NullKeyElementException {
		if (id == null) {
			throw new NullKeyElementException();
		}
		return getEntry(context, new KeyKey(userKey, id));
	}
}
