/*
 * Runnable that builds a TransferJobItem for a key, stores it in the owner's keyedWindows map and
 * then calls fireChanged on the owner.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

class EntryPutTask implements Runnable {
	final DownloadWindowFacade owner;
	private final KeyKey key;
	private final Download callback;
	EntryPutTask(DownloadWindowFacade owner, KeyKey key, Download callback) {
		this.owner = owner;
		this.key = key;
		this.callback = callback;
	}

	public void run() {
		try {
			// the TransferJobItem constructor throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			owner.keyedWindows.put(key, new TransferJobItem(key, owner, callback));
			owner.fireChanged();
		} catch (InterruptedException e) {
			// If construction is interrupted, nothing is stored or fired, and the interrupt flag
			// is restored so code further up can see it.
			Thread.currentThread().interrupt();
		}
	}

}
