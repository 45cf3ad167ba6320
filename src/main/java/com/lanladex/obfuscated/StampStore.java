/*
 * Tracks per-element stamps for users' element lists, choosing between a stamp index and a
 * recent-element cache. When the time tracker holds a timestamp for a user or list, stamps come
 * from the index and reloads run through requestLoadAmount. Otherwise the cache decides. Loads are
 * deduplicated in pendingLoads and finish in completeLoad, which stores the tuples, notifies the
 * listener and records the count. Call setListener before storeStamps, discard or completeLoad,
 * since they call the listener without a null check.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StampStore {

	static final Logger log = LoggerFactory.getLogger(StampStore.class);

	StampIndex tupleStore;
	RecentElementCache budget;
	ElementTimeTracker usageTracker;
	StampStoreListener listener;

	private int defaultLimit;
	/**
	 * Maps a key to the callbacks waiting on its load; the presence of a key marks its load as
	 * started.
	 */
	HashMap pendingLoads;

	public StampStore(KeyHandler signator, DatabaseFacade aManager, TransferSettings aRc) {
		this.tupleStore = new StampIndex(aManager, signator);
		this.usageTracker = new ElementTimeTracker(aManager);
		// The same timeout value sizes the cache and is the default window estimate passed to the
		// tracker.
		this.defaultLimit = aRc.getTimeout();
		this.budget = new RecentElementCache(defaultLimit);
		this.pendingLoads = new HashMap();
	}
	
	public int getUsage(ElementKey hash) {
		return usageTracker.getCount(hash) ;	
	}

	public void storeStamps(ElementKey list, ElementStampTupel[] response, boolean cached) {
		if(response == null)
			return;

		// Without a timestamp for the list, its elements are dropped from the cache. For a
		// timestamped list, a non-cached response starts a reload with estimate 0 instead of being
		// stored. A null response returns earlier, without telling the listener.
		if(!usageTracker.hasTimestamp(list))
			for (ElementStampTupel entry : response) {
				budget.forget(entry.elem);
			}
		else if(cached)
			tupleStore.putTuples(list, response);
		else
			requestLoadAmount(list, 0, null);

		listener.onStampsLoaded(list, response, cached);
	}

	@Override
	public String toString() {
		return "StampStore:\n"+usageTracker+"\n"+tupleStore;
	}

	/**
	 * The newest stamp known for the user's elements; a change list asked from it brings what
	 * changed since.
	 */
	public int getLastStamp(ElementKey user) {
		return tupleStore.getLastStamp(user);
	}

	public int stampFor(KeyKey hash) {
		budget.checkNotDeleted(hash);
		if(hash.elem.isImmutable())
			return 1;
		return tupleStore.getStamp(hash);
	}

	/**
	 * Throws ElementDeletedException when the stamp index knows the element as deleted.
	 */
	public void checkElement(KeyKey hash) throws ElementDeletedException {
		tupleStore.getStamp(hash);
	}

	public void requestLoad(ElementKey hash, ProgressListener6 onSuccess) {
		this.requestLoadAmount(hash, defaultLimit, onSuccess);
	}

	public void requestLoadAmount(ElementKey hash, long estimateLinks, ProgressListener6 onSuccess) {
		// Data within the window is answered at once with the tracked count. Otherwise only the
		// first request for a key starts a load, and later requests join its callback list.
		if(usageTracker.isWithinWindow(hash, estimateLinks)) {
			if(onSuccess != null)
				onSuccess.onStep(usageTracker.getCount(hash));
		}
		else if(addPendingRequest(hash, onSuccess)) {
			ElementCallbackHandler cb = new ElementCallbackHandler(this, hash);
			usageTracker.requestLoad(cb, hash);
		}
	}

	private boolean addPendingRequest(ElementKey hash, ProgressListener6 onSuccess) {
		// Given two requests before a reply, the first creates the list and returns true, and the
		// second appends and returns false. A null callback still creates the entry, which blocks
		// duplicate loads.
		synchronized(pendingLoads) {
			ArrayList list = (ArrayList) pendingLoads.get(hash);
			if(list == null) {
				list = new ArrayList();
				pendingLoads.put(hash, list);
				if(onSuccess != null)
					list.add(onSuccess);
				return true;
			}
			else {
				if(onSuccess != null)
					list.add(onSuccess);
				return false;
			}
		}
	}

	public void reset() {
		tupleStore.clearCache();
		usageTracker.clearTimestamps();
		budget.clearAccessTimes();
	}

	public void setListener(StampStoreListener agentView) {
		this.listener = agentView;
	}



	public void release(KeyKey hash, int count) {
		if(hash.elem.isImmutable())
			return;

		if(count == -1)
			return;

		if(usageTracker.hasTimestamp(hash.user))
			tupleStore.putStamp(hash, count);
		else
			budget.touch(hash);
	}

	public boolean hasQuota(KeyKey uk, int requestedCount) {
		int cachedCount = tupleStore.getStamp(uk);
		return isStale(uk, cachedCount, requestedCount);	
	}

	public boolean isStale(KeyKey uk, int cachedCount, int requestedCount) {
		if(uk.elem.isImmutable())
			return true;

		if(usageTracker.isWithinWindow(uk.user, defaultLimit))
			return requestedCount >= cachedCount && cachedCount != 0;

		// Outside the window a reload is started, but the answer still comes from the cache.
		if(usageTracker.hasTimestamp(uk.user))
			this.requestLoadAmount(uk.user, defaultLimit, null);

		return budget.isFresh(uk);
	}

	/**
	 * Records the element as deleted in the budget cache, without telling the index or the
	 * listener; discard does all three.
	 */
	public void markDeleted(ElementKey elem) {
		budget.markDeleted(elem);
	}

	public void discard(KeyKey uk) {
		tupleStore.sendDelete(uk);

		budget.markDeleted(uk.elem);

		listener.onStampChanged(uk.user, uk.elem, Integer.MAX_VALUE, true);
	}

	public void requestQuota(KeyKey uk, ProgressListener6 onSuccess) {
		if(usageTracker.hasTimestamp(uk.user))
			requestLoadAmount(uk.user, 10000L, onSuccess);
		else {
			budget.isExpired(uk.elem, 10000L);
			// onSuccess must not be null here, while the other branch accepts null.
			onSuccess.onStep(0);
		}
	}

	public void filterKeys(ElementKey effectiveKey, List keys, Link2[] sourceObjects, List objects, List keyKeys) {
		if(effectiveKey != null) {
			if(usageTracker.hasTimestamp(effectiveKey))
				requestLoadAmount(effectiveKey, 1000L, null);
			else if(keys != null)
				for(Iterator iter = keys.iterator();iter.hasNext();) {
					ElementKey hash = (ElementKey) iter.next();
					if(budget.isExpired(hash, 1000L))
						keyKeys.add(new KeyKey(effectiveKey, hash));
				}
		}	
		
		if(sourceObjects != null) {
			List loaded = new ArrayList();

			// effectiveKey is marked as loaded first, so links with that key are skipped whether
			// or not a load was started. Every other timestamped key loads at most once per call.
			if(effectiveKey != null)
				loaded.add(effectiveKey);

			for (int i = 0; i < sourceObjects.length; i++) {
				Link2 lh = sourceObjects[i];
				ElementKey hash = lh.getEffectiveKey();

				if(loaded.contains(hash))
					continue;

				if(usageTracker.hasTimestamp(hash)) {
					requestLoadAmount(hash, 1000L, null);
					loaded.add(hash);
				}
				else if(budget.isExpired(lh.getInnerKey(), 1000L))
					objects.add(lh);
			}
		}
	}

	public void ensureMinimum(KeyKey head) {
		if(usageTracker.hasTimestamp(head.user))
			requestLoadAmount(head.user, 1000L, null);
		else 
			budget.isExpired(head.elem, 1000L);
	}

	void completeLoad(ElementKey hash, int count, ElementStampTupel[] keys) {
		if(keys != null) {
			tupleStore.putTuples(hash, keys);
			listener.onStampsLoaded(hash, keys, true);
		}
		usageTracker.recordCount(hash, count);
	}

}
