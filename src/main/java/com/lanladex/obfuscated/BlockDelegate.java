/*
 * Completes the inherited future result with the address batch handed to onBatch, and keeps the
 * given provider as owner.
 */
package com.lanladex.obfuscated;

class BlockDelegate extends FutureResult implements ElementBatchListener {

	BlockDelegate(ArrayProvider tracker) {
		owner = tracker;
    }

    public void onBatch(NetworkAddress[] addresses) {
		super.complete(addresses);
	}

		final ArrayProvider owner;

}
