/*
 * onResize completes the future with both arguments as an int pair; getFirstValue reads index 0
 * and getId reads index 1 through awaitResult.
 */
package com.lanladex.obfuscated;

class IdPairHolder extends FutureResult implements SizeListener {
	final SubscriptionManager target;

	IdPairHolder(SubscriptionManager target) {
		this.target = target;
	}

	public void onResize(int firstValue, int id) {
		super.complete(new int[] { firstValue, id });
	}

	public int getFirstValue() {
		return ((int[]) awaitResult())[0];
	}

	public int getId() {
		return ((int[]) awaitResult())[1];
	}
}
