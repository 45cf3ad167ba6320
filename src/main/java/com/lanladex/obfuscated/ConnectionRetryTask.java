/*
 * Runnable that clears its owner's pending-refresh flag under the owner's lock, then refreshes the
 * owner's table and ignores a lack of network connection.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;

class ConnectionRetryTask implements Runnable {
	final StatusComposite owner;

	ConnectionRetryTask(StatusComposite owner) {
		this.owner = owner;
	}

	public void run() {
		synchronized (owner) {
			owner.refreshPending = false;
		}
		try {
			owner.refreshTable();
		} catch (NotConnectedToNetworkException e) {
		}
	}

}
