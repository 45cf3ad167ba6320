/*
 * Loads an ElementSync owner's elements from three sources. The owner's static keys are loaded
 * from cache into a fresh extraData map. Missing keys that are not in the transfer's key list go
 * to a ParentIndex, and the transfer's extra keys go to a MissingElementLoader. Each loader is
 * started right after it is created.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import java.util.HashMap;
import java.util.Set;

/**
 * Callback implementation that loads all the statically known elements of the owner
 */
class ElementLoader2 implements Refreshable4 {

	final ElementSync owner;

	ElementLoader2(ElementSync transfer) {
		this.owner = transfer;
	}

	public void load() {
		Set<ElementKey> left = owner.transfer.getMissingKeys();
		
		// static elements
		ElementKey[] staticElementKeys = owner.owner.getAdditionalKeys();
		if (staticElementKeys != null) {
			for (ElementKey key : staticElementKeys) {
				// Static keys must not be identity-typed; this is checked only when assertions are
				// enabled.
				assert !key.isIdentityType() : key;
			}
			owner.extraData = new HashMap<ElementKey, ElementCacheEntry>();

			for (int i = 0; i < staticElementKeys.length; i++) {
				// A repeated static key gets a single cache entry, but every occurrence is still
				// removed from the missing set.
				if(!owner.extraData.containsKey(staticElementKeys[i])) {
					ElementCacheEntry cacheEntry = owner.cryptoContext.getOrCreateEntry(owner.owner, new KeyKey(owner.owner.getInstanceKey(), staticElementKeys[i]));
					cacheEntry.loadFromCache();
					owner.extraData.put(staticElementKeys[i], cacheEntry);
				}
				
				if (left != null) {
					left.remove(staticElementKeys[i]);
				}
			}
		}
		
		// not available through statics but referenced by parent
		if ((left != null) && !left.isEmpty()) {
			// Reached only if missing keys remained after the static pass; the ParentIndex starts
			// even if removing the transfer's keys then empties the set.
			ElementKey[] all = owner.transfer.getAllKeys();
			for (int i = 0; i < all.length; i++) {
				left.remove( all[i] );
			}
			owner.secondaryStore = new ParentIndex(owner.owner, owner.cryptoContext, owner.transfer.getParentKey(),  left );
			owner.secondaryStore.start(owner.owner);
		}
		
		// extra keys of the transfer
		Set<ElementKey> unknown = owner.transfer.getExtraKeys();
		if ((unknown != null) && !unknown.isEmpty()) {
			owner.tertiaryStore = new MissingElementLoader(owner.owner, owner.cryptoContext, 
					owner.transfer.getParentKey(),
					unknown);
			owner.tertiaryStore.start(owner.owner);
		}
	}

}
