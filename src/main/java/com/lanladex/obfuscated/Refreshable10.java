/*
 * Single-method interface for objects that can be told to refresh themselves.
 */
package com.lanladex.obfuscated;

public interface Refreshable10 {
	void refresh();
}
