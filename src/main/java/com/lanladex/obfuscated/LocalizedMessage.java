/*
 * Supplies a message key and the arguments to fill into it.
 */
package com.lanladex.obfuscated;

public interface LocalizedMessage {
	String getMessageKey();

	Object[] getParams();
}
