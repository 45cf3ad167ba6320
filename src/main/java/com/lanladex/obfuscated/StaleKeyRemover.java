package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

/**
 * Listens to the sync of keys this client added (MetaStorageService.syncKeys): a key whose element
 * does not exist is stale, and the stamp store drops it (StampStore.discard).
 */
class StaleKeyRemover extends AbstractVisitor {

	private final MetaStorageService service;

	StaleKeyRemover(MetaStorageService service) {
		this.service = service;
	}

	@Override
	public void onElementFailed(ElementException e) {
		if (e.doesNotExist()) {
			service.getStampStore().discard(e.getFullKey());
		}
	}
}
