/*
 * Returns an instance of the requested class, typed as that class.
 */
package com.lanladex.obfuscated;

public interface ComponentLocator {
	public <T> T locate(Class<T> deployedComponentClass);
}
