/*
 * Callback with a single method, called on completion.
 */
package com.lanladex.obfuscated;

public interface CompletionListener3 {
	public void onCompleted();
}
