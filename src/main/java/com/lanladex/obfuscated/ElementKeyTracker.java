/*
 * Follows one element key across handleElement callbacks and records what it finds. A
 * MachineBackupFolder with the tracked key yields its latest time and journal ids. Any other
 * matching element yields its own id, which becomes the next key to follow. Callers read the
 * results afterwards through getPendingIds and getRevision.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public class ElementKeyTracker extends AbstractElementHandler {

	private ElementKey key;
	private long revision;
	private long[] pendingIds;

	public ElementKeyTracker(ElementKey groupKey) {
		this(groupKey, 0);
	}
	
	public ElementKeyTracker(ElementKey groupKey, long serverTime) {
		key = groupKey;
		revision = serverTime;
	}
	
	@Override
	public Collection handleElement(Element2 root, boolean isFinalRoot) {
		// changes are only collected while the flag is set
		if (!AppFlags.disabled) return null;
		
		if (!root.getKey().equals(key)) {
			return null;
		}

		// Identity-type keys are never followed, and nothing is recorded for them.
		if (key.isIdentityType()) return null;

		if (root instanceof MachineBackupFolder) {
			MachineBackupFolder cbf = (MachineBackupFolder)root;
			this.revision = cbf.getLatestTime();
			Set<Long> pending = cbf.getJournal().getIds();
			// Copies the journal id set into a primitive array, in the set's iteration order; it
			// stays null until a folder is handled.
			pendingIds = new long[pending.size()];
			int i = 0;
			for (Long id : pending) {
				pendingIds[i++] = id;	
			}
			return null;
		} else {
			ElementKey newKey = root.id();
			assert newKey != null : root;
			if (newKey.isIdentityType()) return null;
			ArrayList newRoot = new ArrayList();
			newRoot.add(newKey);
			// Replacing the key makes later calls match the new element instead of the old one.
			key = newKey;
			return newRoot;
			
		}
	}
	
	public long[] getPendingIds() {
		return pendingIds;
	}
	
	public long getRevision() {
		// Zero, the single-argument constructor's default, means no revision was recorded, so the
		// current server time is reported instead.
		return (revision == 0 ? ServerClock.currentServerMillis() : revision);
	}
}
