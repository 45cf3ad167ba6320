package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The elements a transaction's parent references besides the transaction's own keys
 * (ElementLoader2): each is loaded into the transactional cache under the parent key. Those that
 * arrive join the transaction's records (Transaction2); those that no longer exist count as deleted
 * there, and clean drops them from the child keys of the records.
 */
public class ParentIndex implements CycleListener {

	private final TransactionalElementCache cache;

	private final ElementCacheEntry[] requested;

	/** Keys whose element turned out not to exist. */
	private final HashSet missing = new HashSet();

	private int pending;

	public ParentIndex(AbstractTransaction owner, TransactionalElementCache cache, ElementKey parentKey, Set keys) {
		this.cache = cache;
		this.requested = new ElementCacheEntry[keys.size()];
		int i = 0;
		for (Iterator it = keys.iterator(); it.hasNext();) {
			requested[i++] = cache.getOrCreateEntry(owner, new KeyKey(parentKey, (ElementKey) it.next()));
		}
	}

	public void start(AbstractTransaction owner) {
		pending = requested.length;
		for (int i = 0; i < requested.length; i++) {
			requested[i].requestElement(cache, null, this);
		}
	}

	/**
	 * Runs on the transaction thread for each requested entry once it holds its element or failure.
	 */
	public void elementAvailable(ElementCacheEntry entry) {
		try {
			entry.getElement();
		} catch (ElementException e) {
			missing.add(entry.getKey().elem);
		}
		pending--;
	}

	public boolean isReady() {
		return pending == 0;
	}

	/**
	 * The entries whose element arrived.
	 */
	public ElementCacheEntry[] getEntries() {
		ArrayList found = new ArrayList(requested.length);
		for (int i = 0; i < requested.length; i++) {
			if (!missing.contains(requested[i].getKey().elem)) {
				found.add(requested[i]);
			}
		}
		return (ElementCacheEntry[]) found.toArray(new ElementCacheEntry[found.size()]);
	}

	public boolean contains(ElementKey key) {
		return missing.contains(key);
	}

	/**
	 * Drops the missing keys from the child keys of the transaction's records (its own first
	 * originalCount ones, then the parents added to them).
	 */
	public void clean(Element2[] records, int originalCount, Transaction2 transaction) throws ElementException {
		for (int i = 0; i < records.length; i++) {
			if (records[i] instanceof BaseElement) {
				for (Iterator it = missing.iterator(); it.hasNext();) {
					((BaseElement) records[i]).removeChildKey((ElementKey) it.next());
				}
			}
		}
	}
}
