package com.lanladex.obfuscated;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * The backup runs of a MachineBackupFolder whose snapshots are kept, by the time each run started.
 * A run is pending while it is in progress; once it ends it is kept if it succeeded and dropped
 * otherwise. ElementKeyTracker hands all of them on as the pending revisions of the files a run
 * writes, so one version per run is kept.
 */
public class BackupJournal implements Cloneable {
	private TreeSet ids = new TreeSet();
	private TreeSet pending = new TreeSet();

	/** Notes a run that started at the given time. */
	public void start(long id) {
		pending.add(Long.valueOf(id));
	}

	/** Ends the run that started at the given time; only a successful run stays in the journal. */
	public void finish(long id, boolean successful) {
		Long key = Long.valueOf(id);
		pending.remove(key);
		if (successful) {
			ids.add(key);
		}
	}

	/**
	 * Closes the given pending runs as kept. A null set closes none. Returns whether any run was
	 * closed.
	 */
	public boolean mergePending(Set targets) {
		boolean merged = false;
		if (targets != null) {
			for (Iterator it = targets.iterator(); it.hasNext();) {
				Object id = it.next();
				if (pending.remove(id)) {
					ids.add(id);
					merged = true;
				}
			}
		}
		return merged;
	}

	/** True while a run is in progress. */
	public boolean hasChanges() {
		return !pending.isEmpty();
	}

	/** The kept and the pending runs, in ascending order. */
	public Set<Long> getIds() {
		TreeSet all = new TreeSet(ids);
		all.addAll(pending);
		return all;
	}

	@Override
	public BackupJournal clone() {
		BackupJournal copy = new BackupJournal();
		copy.ids = (TreeSet) ids.clone();
		copy.pending = (TreeSet) pending.clone();
		return copy;
	}

	/** The kept runs, then the pending ones, each as a count followed by the times. */
	public void toBytes(ByteBuffer buffer) {
		writeTimes(ids, buffer);
		writeTimes(pending, buffer);
	}

	private static void writeTimes(TreeSet times, ByteBuffer buffer) {
		BinaryCodec.writePackedInt(times.size(), buffer);
		for (Iterator it = times.iterator(); it.hasNext();) {
			BinaryCodec.writeLong(((Long) it.next()).longValue(), buffer);
		}
	}

	public static BackupJournal fromBuffer(ByteBuffer buffer) {
		BackupJournal journal = new BackupJournal();
		readTimes(journal.ids, buffer);
		readTimes(journal.pending, buffer);
		return journal;
	}

	private static void readTimes(TreeSet times, ByteBuffer buffer) {
		int count = BinaryCodec.readPackedInt(buffer);
		for (int i = 0; i < count; i++) {
			times.add(Long.valueOf(BinaryCodec.readLong(buffer)));
		}
	}
}
