package com.lanladex.obfuscated;

class BlockDelegate extends FutureResult implements ElementBatchListener {

	BlockDelegate(PingRequest tracker) {
		owner = tracker;
    }

    public void onBatch(NetworkAddress[] addresses) {
		super.complete(addresses);
	}

		final PingRequest owner;

}
