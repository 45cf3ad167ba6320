package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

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
}
