/*
 * Receives a batch of network addresses, plus the inherited remote error callbacks.
 */
package com.lanladex.obfuscated;

public interface ElementBatchListener extends RemoteErrorListener {

	public void onBatch(final NetworkAddress[] elems);

}
