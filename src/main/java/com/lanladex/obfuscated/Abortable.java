/*
 * A single-method contract for objects that can be told to abort.
 */
package com.lanladex.obfuscated;

public interface Abortable {
	void abort();
}
