package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Fetches the elements a transaction works on. The given targets are requested first; once they
 * are all there, every step gets each of them as a root (handleElement with true) and the keys it
 * names are requested in turn, each step choosing for the elements it sees whether they are
 * targets, locks or neither (ElementSelectionHandler). Every target also goes through the key
 * resolver, which collects the keys a re-keyed element needs. When no request is left, the
 * targets are fixed and the loader fetches the statically known elements.
 */
class TransactionJob {

	/** the transaction the elements are fetched for */
	final AbstractTransaction transaction;
	/** the transactional cache holding the entries */
	final TransactionalElementCache factory;
	/** owner of the requested elements */
	private final ElementKey root;
	private final ElementKey[] keys;
	private final boolean writeLock;
	/** the given targets, in their order */
	private ElementCacheEntry[] entries;
	/** the targets the steps selected */
	final LinkedHashSet extraTargets;
	/** all targets, fixed once every request came back; null while the steps still select */
	ElementCacheEntry[] targets;
	/** every requested entry by element key */
	private final HashMap requested;
	/** the entries locked by the steps, by element key */
	private final HashMap locks;
	/** the keys each step has asked for */
	private final IdentityHashMap visited;
	final ElementKeyResolver cycleGraph;
	/** number of requests not yet answered */
	int pendingCount;
	private ArrayList steps;
	private Refreshable4 loader;
	private ElementException failure;

	TransactionJob(AbstractTransaction transaction, TransactionalElementCache factory, ElementKey root, ElementKey[] keys,
			boolean writeLock) {
		this.transaction = transaction;
		this.factory = factory;
		this.root = root;
		this.keys = keys;
		this.writeLock = writeLock;
		this.extraTargets = new LinkedHashSet();
		this.requested = new HashMap();
		this.locks = new HashMap();
		this.visited = new IdentityHashMap();
		this.cycleGraph = new ElementKeyResolver();
	}

	/**
	 * Requests the targets; the steps run on them once they are all there.
	 */
	public void initialize(ArrayList steps, Refreshable4 loader) {
		this.steps = steps;
		this.loader = loader;
		entries = new ElementCacheEntry[keys.length];
		for (int i = 0; i < keys.length; i++) {
			entries[i] = request(new KeyKey(root, keys[i]), null, new ElementLoadCallback(this));
		}
	}

	private ElementCacheEntry request(KeyKey key, Attachment attachment, CycleListener listener) {
		ElementCacheEntry entry = factory.getOrCreateEntry(transaction, key);
		requested.put(key.elem, entry);
		// Counted before the request, as a filled entry answers at once.
		pendingCount++;
		entry.requestElement(factory, attachment, listener);
		return entry;
	}

	/**
	 * Requests the elements a step names, each key once per step, under the owner the step maps
	 * it to.
	 */
	void applyToAll(AbstractElementHandler selector, Collection found) {
		if (found == null) {
			return;
		}
		HashSet seen = (HashSet) visited.get(selector);
		if (seen == null) {
			seen = new HashSet();
			visited.put(selector, seen);
		}
		for (Iterator iterator = found.iterator(); iterator.hasNext();) {
			ElementKey key = (ElementKey) iterator.next();
			if (seen.add(key)) {
				request(new KeyKey(selector.mapKey(root, key), key), selector, new ElementSelectionHandler(this, selector));
			}
		}
	}

	/**
	 * Hands a target to the key resolver, which collects the keys it needs when it is re-keyed.
	 */
	void checkCycle(Element2 element) throws ElementException {
		cycleGraph.resolveKey(element);
	}

	void lockKey(ElementKey key) {
		if (writeLock) {
			locks.put(key, requested.get(key));
		}
	}

	/**
	 * The first failure ends the job; isReady reports it.
	 */
	void fail(ElementException e) {
		if (failure == null) {
			failure = e;
		}
	}

	/**
	 * @return true once every request came back: the first time the targets are all there the
	 *         steps start on them, the first time the steps are done the targets are fixed and the
	 *         loader runs
	 */
	public boolean isReady() throws TransactionExecutionException {
		if (failure != null) {
			throw new TransactionExecutionException(failure);
		}
		if (pendingCount > 0) {
			return false;
		}
		if (steps != null) {
			ArrayList started = steps;
			steps = null;
			for (Iterator iterator = started.iterator(); iterator.hasNext();) {
				AbstractElementHandler step = (AbstractElementHandler) iterator.next();
				for (int i = 0; i < entries.length; i++) {
					applyToRoot(step, entries[i]);
				}
			}
			return isReady();
		}
		if (targets == null) {
			LinkedHashSet all = new LinkedHashSet(Arrays.asList(entries));
			all.addAll(extraTargets);
			targets = (ElementCacheEntry[]) all.toArray(new ElementCacheEntry[all.size()]);
			loader.load();
		}
		return true;
	}

	private void applyToRoot(AbstractElementHandler step, ElementCacheEntry entry) {
		try {
			try {
				applyToAll(step, step.handleElement(entry.getElement(), true));
			} catch (ElementException e) {
				step.rethrow(e);
			}
		} catch (ElementException e) {
			fail(e);
		}
	}

	/** the targets, the given ones first */
	public ElementCacheEntry[] getFetchers() {
		return targets;
	}

	/** the targets and the locked entries by element key */
	public HashMap getTargetMap() {
		HashMap map = new HashMap(locks);
		for (int i = 0; i < targets.length; i++) {
			map.put(targets[i].getKey().elem, targets[i]);
		}
		return map;
	}

	/** the keys of every entry requested */
	public ElementKey[] getAllKeys() {
		return (ElementKey[]) requested.keySet().toArray(new ElementKey[requested.size()]);
	}

	/** the keys the re-keyed targets need */
	public Set getMissingKeys() {
		return cycleGraph.getVisitedKeys();
	}

	/** the immutable keys the re-keyed targets drop */
	public Set getExtraKeys() {
		return cycleGraph.getPendingKeys();
	}

	/** the owner of the elements */
	public ElementKey getParentKey() {
		return root;
	}
}
