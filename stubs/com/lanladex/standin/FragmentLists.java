package com.lanladex.standin;

import com.lanladex.common.data.HashKey;
import com.lanladex.obfuscated.BinaryCodec;
import com.lanladex.obfuscated.FileState;
import com.lanladex.obfuscated.FragmentTupel;
import com.lanladex.obfuscated.ListUpdate;
import com.lanladex.obfuscated.NetworkAddress;
import com.lanladex.obfuscated.PartialKey;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the client's servers (not the real service): the fragment list of each large file
 * (the LIST server's state), by content hash. A list holds the fragments an upload reported as
 * stored on the servers (ListUpdate), and it names the fragment store as their place, or the
 * trading machine that took one as its storage node. What the store no longer holds is left out of
 * the lists given out, as a server knows what its storage lost.
 */
public class FragmentLists {

	/**
	 * The fragments the servers keep of a file: the redundancy of the largest files (100) and a
	 * quarter more, so that a quarter of them may be lost.
	 */
	public static final int SERVER_FRAGMENTS = 125;

	private final FragmentStore store;
	private final TradingNodes trading;
	private final Map<HashKey, Map<Short, FragmentTupel>> lists = new HashMap<>();
	private final Map<HashKey, Integer> revisions = new HashMap<>();

	public FragmentLists(FragmentStore store, TradingNodes trading) {
		this.store = store;
		this.trading = trading;
	}

	/**
	 * Records the server fragments of an update whose data the store holds, and those put on a
	 * trading machine as that machine's (its storage node); drops deleted ones.
	 */
	public synchronized boolean apply(HashKey file, ListUpdate update) {
		Map<Short, FragmentTupel> list = lists.computeIfAbsent(file, k -> new TreeMap<>());
		for (Object o : update.getUpdates()) {
			FragmentTupel tuple = (FragmentTupel) o;
			if (tuple.isDeleted()) {
				list.remove(tuple.getNumber());
			} else if (tuple.hasAddressFlag() && store.contains(tuple.toPartialKey(file))) {
				FragmentTupel kept = new FragmentTupel(tuple.getKey(), tuple.getNumber());
				kept.setAddress(store.getAddress(), true);
				list.put(tuple.getNumber(), kept);
			} else if (tuple.hasAddressFlag() && trading.placeOf(tuple.toPartialKey(file)) != null) {
				FragmentTupel kept = new FragmentTupel(tuple.getKey(), tuple.getNumber());
				NetworkAddress place = trading.placeOf(tuple.toPartialKey(file));
				kept.assignNode(place, trading.nodeAt(place));
				list.put(tuple.getNumber(), kept);
			}
		}
		revisions.merge(file, 1, Integer::sum);
		return true;
	}

	/** The list of a file as FileState reads it, with the fragments the store still holds. */
	public synchronized FileState get(HashKey file) {
		Map<Short, FragmentTupel> list = lists.getOrDefault(file, new TreeMap<>());
		int slots = list.isEmpty() ? 0 : ((TreeMap<Short, FragmentTupel>) list).lastKey() + 1;
		ByteBuffer out = ByteBuffer.allocate(64 + slots * 64);
		out.put((byte) 1);
		out.putInt(revisions.getOrDefault(file, -1));
		BinaryCodec.writePackedInt(slots, out);
		for (short i = 0; i < slots; i++) {
			FragmentTupel tuple = list.get(i);
			if (tuple != null && !tuple.hasStorageNode() && !store.contains(tuple.toPartialKey(file))) {
				tuple = null;
			}
			FragmentTupel.writeNullable(tuple, out, true);
		}
		out.flip();
		return FileState.fromBuffer(out);
	}

	/** How many fragments an upload of the file is still to bring to the servers. */
	public synchronized int missing(HashKey file) {
		FileState list = get(file);
		return Math.max(0, SERVER_FRAGMENTS - list.getServerFragments() - list.getNodeFragments());
	}
}
