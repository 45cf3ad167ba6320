/*
 * Callback with one method that takes nothing and returns nothing.
 */
package com.lanladex.obfuscated;

public abstract interface SimpleCallback {
	public abstract void run();
}
