package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import gnu.trove.TObjectIntHashMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Efficiently downloads a number of tickmasks from multiple completions.
 * 
 * @see FileResponseHandler
 */
public class LoadTracker {
	/** Logger. */
	private static final Logger log = LoggerFactory.getLogger(LoadTracker.class);

	/** Updated by each download. */
	private ConnectionException connectionError;

	/** The content directory where the counts were originally retrieved. */
	Signature root;

	/** Minimum counts of the folder contents. */
	private TObjectIntHashMap minCounts;

	/** Contains all results, by key. */
	private HashMap results;

	/** Contains chunks which are in the process of downloading. */
	private HashMap pending;

	/** Contains all results, by an {@link Object}. */
	HashMap resultsByKey;

	/**
	 * Helper variable representing the number of pending
	 * {@link FileResponseHandler}.
	 */
	int pendingCount;

	/**
	 * Constructs a <code>LoadTracker</code>.
	 * 
	 * @param target
	 *            access to the target node.
	 * @param fnAllNodes
	 *            the directory on the remote node which holds the completions.
	 * @param forceDownload
	 *            if tickmasks should be loaded even when local clean counts are
	 *            available.
	 * @param children
	 *            to storage accessors of the completions which should be
	 *            retrieved.
	 */
	@SneakyThrows
	public LoadTracker(ElementVisitor3 target, Signature fnAllNodes, boolean forceDownload, Collection children) {
		this.root = fnAllNodes;
		this.pendingCount = 0;
		minCounts = new TObjectIntHashMap(children.size());
		results = new HashMap(children.size());
		resultsByKey = new HashMap(children.size());
		pending = new HashMap();
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			Subscription2 sa = (Subscription2) iter.next();
			ElementKey key = sa.getOwner();
			int count = sa.getTick();
			// The same owner may appear in several children; the smallest tick count is kept, e.g.
			// ticks 7 and 4 keep 4.
			if (minCounts.contains(key)) {
				count = Math.min(minCounts.get(key), count);
			}
			minCounts.put(sa.getOwner(), count);
		}
		if (forceDownload) {
			// Without forceDownload, loading is left to the count check below.
			startLoads(target, children);
		}
		visitCounts(fnAllNodes.getElementKey(), target);
		// Blocks until every started download has reported success or an error, each of which
		// decrements the counter.
		synchronized (this) {
			while (pendingCount > 0) {
				this.wait();
			}
		}
		// A connection error is thrown only if nothing at all was retrieved; partial results win
		// over the error.
		if (connectionError != null && results.isEmpty()) {
			throw connectionError;
		}
	}

	/**
	 * Initiates retrieving of the complete tickmasks from the given collection.
	 * 
	 * @param target
	 *            access to the node which holds the completions.
	 * @param completionAccessors
	 *            the collection of completions.
	 */
	private void startLoads(ElementVisitor3 target, Collection completionAccessors) {
		for (Iterator iter = completionAccessors.iterator(); iter.hasNext();) {
			Subscription2 accessor = (Subscription2) iter.next();
			int[] ticks = accessor.takeTicks();
			// Accessors with no ticks start no download, so they never raise the pending count.
			if (ticks.length > 0) {
				// Incremented before the load starts, so a fast callback cannot bring the counter
				// to zero early.
				incrementPending();
				target.applyKeyChange(new FileResponseHandler(this, accessor), accessor.getOwner(), ticks);
			}
		}
	}

	/**
	 * Increments the pending download counter.
	 **/
	synchronized void incrementPending() {
		pendingCount++;
	}

	/**
	 * Checks the tickmasks on the contents's.
	 * 
	 * @param rootKey
	 *            the directory which holds the completions to be checks for
	 *            integrity.
	 * @param nodeAccess
	 *            the target remote node.
	 */
	private void visitCounts(ElementKey rootKey, ElementVisitor3 nodeAccess) {
		minCounts.forEachEntry(new KeyVisitor(this, nodeAccess, rootKey));
	}

	/**
	 * Decrements the pending download counter and notifies of zero.
	 **/
	synchronized void decrementPending() {
		pendingCount--;
		// Wakes the constructor only when the last pending download ends.
		if (pendingCount == 0) {
			notifyAll();
		}
	}

	/**
	 * Adds a completion to the set of completions, flattening multiple chunks.
	 * 
	 * @param key
	 *            the key identifying the completion.
	 * @param completions
	 *            array of updated completions.
	 **/
	public void putResult(ElementKey key, DataRecord2[] completions) {
		assert pending != null;
		// Each key may be stored only once; the chunks are merged using the in-progress map, so
		// this must run before drainPending nulls it.
		Object oldResult = results.put(key, DataRecord2.flatten(completions, pending));
		assert oldResult == null;
		// The count is replaced by the size of the last completion.
		minCounts.put(key, completions[completions.length - 1].getSize());
	}

	/**
	 * Sets the caught error which could be displayed/re-thrown later.
	 * 
	 * @param exception
	 *            the error which happened.
	 */
	public void onConnectionError(ConnectionException exception) {
		this.connectionError = exception;
		// Errors also count as finished downloads, or the constructor would wait forever.
		decrementPending();
	}

	/**
	 * Logs the serialization error, and decrements pending.
	 * 
	 * @param exception
	 *            the error which happened.
	 */
	public void onSerializationError(SerializableException exception) {
		log.error("", exception);
		decrementPending();
	}

	/**
	 * Returns the tickmasks for the given key.
	 * 
	 * @param key
	 *            the content identifier.
	 * @return contains tickmasks for the passed content.
	 **/
	public DataRecord2[] getResults(ElementKey key) {
		DataRecord2[] result = ((DataRecord2[]) results.get(key));
		// Returns an empty array instead of null for unknown keys.
		return result == null ? new DataRecord2[0] : result;
	}

	/**
	 * Returns the tickmasks for the content accessed by the given folder loader.
	 * 
	 * @param fl
	 *            the folder which holds the content identifier.
	 * @return contains tickmasks for the passed content.
	 **/
	public DataRecord2[] getResultsFor(Subscription fl) {
		return (DataRecord2[]) resultsByKey.get(fl);
	}

	/**
	 * Returns the temporary tickmasks used while downloading.
	 **/
	public Collection drainPending() {
		HashMap runningDownloads = pending;
		// Can be called only once; after it, putResult fails its assertion.
		pending = null;
		return runningDownloads.values();
	}

	/**
	 * Returns the minimum number of tickmasks for a folder.
	 * 
	 * @param node
	 *            the content identifier of the folder to check for.
	 * @return the minumum tickmask count of all completions.
	 **/
	public int getCount(ElementKey node) {
		// For a key never added, the primitive map returns 0.
		return minCounts.get(node);
	}
}
