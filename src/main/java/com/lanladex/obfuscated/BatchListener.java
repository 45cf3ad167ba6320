/*
 * Callback for batches of Answer records with a remaining count.
 */
package com.lanladex.obfuscated;

public interface BatchListener extends RemoteErrorListener {
	void onBatch(Answer[] contacts, long remaining);
}
