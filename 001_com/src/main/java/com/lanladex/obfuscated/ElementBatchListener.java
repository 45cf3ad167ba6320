package com.lanladex.obfuscated;

public interface ElementBatchListener extends Callback4 {

	/**
	 * Receives one batch of addresses.
	 */
	public void onBatch(final NetworkAddress[] elems);

}
