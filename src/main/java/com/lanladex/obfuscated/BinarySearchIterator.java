package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Binary search for an element by name over a sorted key list. Each call advances the current search state, so that calls *must* be made one
 * after another.
 * 
 */
public class BinarySearchIterator implements ElementKeyMap, ElementQuery {

	private static final Logger log = LoggerFactory.getLogger(BinarySearchIterator.class);

	private FolderMatcher keyProvider;

	private ElementList2 sortedKeys;

	/**
	 * Search window [low, high); next is the index probed last.
	 */
	private int low, high, next;

	// when set: an element with an equal name was found, search among equal names
	private KeyNeighborTracker currentSubSearch;

	private ArrayList stamps;

	public BinarySearchIterator(ElementList2 allKeys, FolderMatcher keyProvider) {
		assert allKeys.isSorted();
		// Works on a copy so later insertions and removals can be mirrored into it without
		// touching the caller's list.
		this.sortedKeys = allKeys.clone();
		this.low = 0;
		this.next = 0;
		this.keyProvider = keyProvider;
		this.stamps = new ArrayList();
		// high starts at the count of default-type keys, so the window covers only those.
		this.high = allKeys.keysOfDefaultType().size();
	}

	public Collection getAllEntries() {
		// Example: low 0, high 7 gives next 3.
		next = (low + high) / 2;
		// An empty window means no name matched; null ends the search.
		if (low >= high) {
			// not found
			return null;
		} else {
			ElementKey fk = sortedKeys.keyAt(next);
			ArrayList res = new ArrayList(1);
			res.add(fk);
			return res;
		}
	}

	public Collection getByFilter(BaseElement element) {
		// Every visited element's key and stamp is recorded, including those in the sub-search.
		stamps.add(new ElementStampTupel(element.getKey(), element.getStamp()));
		if (currentSubSearch == null) {
			int comp = keyProvider.getAccessRights().compareNames(element.getName());
			// An equal name switches to the neighbour search for the rest of the calls.
			if (comp == 0) {
				assert keyProvider.getAccessRights().equals(element.getName());
				currentSubSearch = new KeyNeighborTracker(sortedKeys, keyProvider, next, element.getKey());
				return currentSubSearch.track(element);
			}
			// The probed name sorts below the target, so the window moves right of next.
			if (comp > 0) {
				low = next + 1;
			} else {
				high = next;
			}
			return getAllEntries();
		}
		return currentSubSearch.track(element);
	}

	private ElementKey currentKey() {
		return (currentSubSearch == null) ? null : currentSubSearch.getFoundKey();
	}

	public ElementKey keyOf(ElementList2 allKeys) {
		assert allKeys.isSorted();
		assert allKeys == sortedKeys || allKeys.containsAll(sortedKeys);
		ElementKey result = currentKey();
		assert result == null || allKeys.getValue(result) == result.getElementType();
		return result;
	}

	public ElementKey findKey(ElementList2 allKeys, FileName name) {
		assert keyProvider.getAccessRights().equals(name);
		return keyOf(allKeys);
	}

	public void registerKey(MetaCommandSender local, ElementKey fk) {
		// Empty
	}

	public void putKey(ElementList2 allKeys, FileName name, ElementKey fk) {
		assert allKeys.isSorted();
		assert keyProvider.getAccessRights().equals(name);
		assert allKeys.containsAll(sortedKeys);
		// Inserts at next, the position where the search stopped, keeping both lists sorted.
		allKeys.putKey(fk, next);
		sortedKeys.putKey(fk, next);
	}

	public void bindDefault(ElementList2 allKeys, ElementKey fk) {
		assert allKeys.isSorted();
		assert allKeys.containsAll(sortedKeys);
		int removeIdx = allKeys.indexOf(fk);
		allKeys.removeKey(fk);
		sortedKeys.removeKey(fk);
		// Keeps next pointing at the same entry after a removal before it.
		if (removeIdx < next)
			next--;
	}

	/**
	 * The search found no name although nothing failed: the stamps of the elements it visited are
	 * handed to the sync service as not cached, so the owner's stamps are asked anew and stale
	 * elements load again.
	 */
	public void reload(TransactionMonitor syncService, ElementKey ownerKey) throws ConnectionException, SerializableException {
		syncService.applyHint(ownerKey, (ElementStampTupel[]) stamps.toArray(new ElementStampTupel[stamps.size()]), false);
	}

	public Collection findByError(ElementException exc) {
		log.warn("Binary search could not be completed", exc);
		// Null ends the search without a result.
		return null;
	}
}
