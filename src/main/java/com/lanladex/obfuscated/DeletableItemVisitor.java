package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.util.List;
import java.util.Set;

/**
 * Picks the entries of a LocalFileCache that collectOld may evict: not in use, deletable (neither
 * open nor flagged) and untouched since staleAfter, until the overflow is covered. A kept entry
 * whose file has vanished drops it here and is saved after the visit.
 */
class DeletableItemVisitor implements Visitor {

	final LocalFileCache owner;
	private final List evicted;
	private final long[] overflow;
	private final long staleAfter;
	private final Set inUse;
	private final List toSave;

	DeletableItemVisitor(LocalFileCache owner, List evicted, long[] overflow, long staleAfter, Set inUse, List toSave) {
		this.owner = owner;
		this.evicted = evicted;
		this.overflow = overflow;
		this.staleAfter = staleAfter;
		this.inUse = inUse;
		this.toSave = toSave;
	}

	public void visit(Object key, Object value) {
		HashKey hash = (HashKey) key;
		LocalFile2 entry = (LocalFile2) value;
		if (overflow[0] > 0 && !inUse.contains(hash) && entry.isDeletable() && entry.getTimestamp() < staleAfter) {
			evicted.add(hash);
			overflow[0] -= entry.getTotalBytes();
		} else if (entry.getFile() != null && !entry.hasData()) {
			toSave.add(entry);
		}
	}
}
