package com.lanladex.obfuscated;

/**
 * Notifies when operation is completed. Can be used to notify about any kind of operation completion.
 */
public abstract interface Completable2 {
	/**
	 * Called when the operation has completed.
	 */
	public abstract void complete();
}
