package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;

/**
 * Loads the account the home views of backups and syncs are built over before their panel is:
 * the logged-in account's container, the element whose children are its backup and sync items.
 */
public class ClientSessionHolder {

	private static final ClientSessionHolder instance = new ClientSessionHolder();

	public static ClientSessionHolder getInstance() {
		return instance;
	}

	/**
	 * Waits up to 3000 ms, as the error report waits for the account's info, until the container
	 * of the account with the given key has arrived. A key that is not the logged-in account's, or
	 * a container that cannot be read, is an IOException.
	 */
	public synchronized void load(ElementKey accountKey) throws IOException, InterruptedException {
		try {
			// getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			UserContainer container = ElementFacade.getAccountSettings();
			if (!container.getKey().equals(accountKey)) {
				throw new IOException("Not the logged-in account: " + accountKey);
			}
			container.waitUntilReady(3000);
		} catch (ItemEmptyException e) {
			throw new IOException(e);
		}
	}
}
