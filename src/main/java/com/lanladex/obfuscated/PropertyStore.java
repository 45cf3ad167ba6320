package com.lanladex.obfuscated;

/**
 * A persistent store of named values.
 */
public interface PropertyStore {

	Object getProperty(String key);

	/**
	 * A null value removes the key.
	 */
	void setProperty(String key, Object value);

	void close();
}
