/*
 * Runs a friend search for the model and fills model.results with rows for cache search hits, then
 * with rows for any keys found for an identity parsed from the search text. Success clears
 * model.exception; a failure stores it and leaves an empty result list. The model is notified of
 * the change in every case.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.rmi.exception.SerializableException;

import java.io.IOException;
import java.util.ArrayList;

class LoadItemsTask implements Runnable {
	final FindFriendsModel model;

	LoadItemsTask(FindFriendsModel findFriendsModel) {
		this.model = findFriendsModel;
	}

	public void run() {
		try {
			WeightedRecord[] searchResults = ClientSession2.getCache()
					.searchItems(ElementFacade.getRootFolder().getUser(),
							model.getSearchText(), (byte) 5,
							200, !model.loggedIn);
			// Results are replaced, not appended. Search hits come first, then keys matched by an
			// identity parsed from the search text.
			model.results.clear();
			for (WeightedRecord info : searchResults) {
				ElementKey key = info.getKey().getInnerKey();
				KeyedItem di = new KeyedItem(key, null);
				ProxyRow fi = new ProxyRow(di);
				model.results.add(fi);
			}
			// The identity is looked up in lower case.
			Identity identity = Identity.parseEmail(model.getSearchText().toLowerCase());
			if (identity != null) {
				ElementKey[] content = AppContext.getIdentity().findKeys(identity);
				if (content != null && content.length != 0) {
					// Set only when at least one key is found; this task never sets it back to
					// false.
					model.searchByEmail = true;
					for (ElementKey key : content) {
						model.results
								.add(new ProxyRow(new KeyedItem(key,identity)));
					}
				}
			}
			// Cleared on success, so an error from an earlier search does not linger.
			model.exception = null;
		} catch (IOException e) {
			// A new empty list discards any rows added before the failure.
			model.exception = e;
			model.results = new ArrayList();
		} catch (InterruptedException e) {
			// The interrupt is re-flagged, and exception and results are left as they are.
			Thread.currentThread().interrupt();
		} catch (SerializableException e) {
			model.exception = e;
			model.results = new ArrayList();
		} catch (FeedbackException e) {
			model.exception = e;
			model.results = new ArrayList();
		} finally {
			// Runs on success, on failure and on interrupt, so listeners always hear that the
			// search ended.
			model.fireChanged();
		}
	}
}
