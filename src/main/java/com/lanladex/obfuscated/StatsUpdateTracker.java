/*
 * Collects change statistics for one element into two StatsData buffers and fires a STATS_UPDATE
 * event under the element's full key after every change. Each mark and record method applies the
 * same change to both buffers: created, deleted or modified flags on the header, or for moves and
 * removals either a VersionRecord or a header type counter. drainChanges hands out the changes
 * buffer as a Score and clears it, so the next change starts a fresh one. pendingChanges is never
 * cleared by this class.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.event.EEventType;

public class StatsUpdateTracker {

	private byte type;

	private Link2 elementInfo;

	private StatsData changes;

	private StatsData pendingChanges;

	public StatsUpdateTracker(Link2 elementInfo, byte type) {
		this.elementInfo = elementInfo;
		this.type = type;
	}

	public StatsUpdateTracker(BaseElement sc) {
		this(sc.getAccessInfoFor(),
				sc.getTypeCode());
	}

	/**
	 * Returns null until the first change has been recorded.
	 */
	public StatsData getPendingChanges() {
		return pendingChanges;
	}

	/**
	 * Both buffers are created lazily under the object's lock.
	 */
	private synchronized StatsData getChanges() {
		if (changes == null) {
			changes = new StatsData();
		}
		return changes;
	}

	private synchronized StatsData getPendingChangesInternal() {
		if (pendingChanges == null) {
			pendingChanges = new StatsData();
		}
		return pendingChanges;
	}

	public void markCreated() {
		StatsData changes = getChanges();
		getPendingChangesInternal().getHeader()
				.setCreated();
		changes.getHeader()
				.setCreated();
		notifyUpdate(elementInfo.getFullKey());
	}

	public void markDeleted() {
		StatsData pending = getPendingChangesInternal();
		StatsData changes = getChanges();
		pending.getHeader()
				.setDeleted();
		changes.getHeader()
				.setDeleted();
		notifyUpdate(elementInfo.getFullKey());
	}

	public void markModified() {
		StatsData pending = getPendingChangesInternal();
		StatsData changes = getChanges();
		pending.getHeader()
				.setModified();
		changes.getHeader()
				.setModified();
		notifyUpdate(elementInfo.getFullKey());
	}

	public void recordMove(FolderNode source, FolderNode dest) {
		StatsData pending = getPendingChangesInternal();
		StatsData changes = getChanges();
		// A source group with element type code 13 keeps a VersionRecord from source to dest; any
		// other type only increments the header's type counter.
		if (source.getGroupKey().getElementType() == 13) {
			VersionRecord record = new VersionRecord(source,
					dest);
			pending.appendRecord(record);
			changes.addRecord(record);
		}
		else {
			pending.getHeader()
					.incrementType();
			changes.getHeader()
					.incrementType();
		}
		notifyUpdate(elementInfo.getFullKey());
	}

	public void recordRemoval(FolderNode source) {
		StatsData pending = getPendingChangesInternal();
		StatsData changes = getChanges();
		// A null source skips the record and decrements the type counter instead.
		if (source != null && source.getGroupKey().getElementType() == 13) {
			VersionRecord record = new VersionRecord(null,
					source);
			pending.appendRecord(record);
			changes.addRecord(record);
		}
		else {
			pending.getHeader()
					.decrementType();
			changes.getHeader()
					.decrementType();
		}
		notifyUpdate(elementInfo.getFullKey());
	}

	private void notifyUpdate(KeyKey key) {
		AppContext.getSession()
				.getEventManager()
				.fire(key,
						this,
						EEventType.STATS_UPDATE);
	}

	/**
	 * Returns null when nothing changed since the last drain; otherwise takes the buffer and sets
	 * the field back to null under the lock.
	 */
	public synchronized Score drainChanges() {
		if (changes == null) {
			return null;
		}
		StatsData data = changes;
		changes = null;
		return new Score(elementInfo,
				type,
				data);
	}
}
