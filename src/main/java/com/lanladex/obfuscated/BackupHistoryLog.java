package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The ended runs of a MachineBackupFolder, oldest first. Pages are read newest first, as a
 * backup's history is shown.
 */
public class BackupHistoryLog implements Cloneable {
	private ArrayList runs = new ArrayList();

	public void add(Message30 run) {
		runs.add(run);
	}

	/**
	 * Up to length runs, newest first, skipping the first offset of them; failed runs count only
	 * when showFailures is set.
	 */
	public List getRange(int offset, int length, boolean showFailures) {
		ArrayList range = new ArrayList();
		int skipped = 0;
		for (int i = runs.size() - 1; i >= 0 && range.size() < length; i--) {
			Message30 run = (Message30) runs.get(i);
			if (showFailures || run.isSuccessful()) {
				if (skipped < offset) {
					skipped++;
				} else {
					range.add(run);
				}
			}
		}
		return range;
	}

	@Override
	public BackupHistoryLog clone() {
		BackupHistoryLog copy = new BackupHistoryLog();
		for (int i = 0; i < runs.size(); i++) {
			copy.runs.add(((Message30) runs.get(i)).clone());
		}
		return copy;
	}

	public void toBytes(ByteBuffer buffer) {
		BinaryCodec.writePackedInt(runs.size(), buffer);
		for (int i = 0; i < runs.size(); i++) {
			((Message30) runs.get(i)).toBytes(buffer);
		}
	}

	public static BackupHistoryLog fromBuffer(ByteBuffer buffer) {
		BackupHistoryLog log = new BackupHistoryLog();
		int count = BinaryCodec.readPackedInt(buffer);
		for (int i = 0; i < count; i++) {
			log.runs.add(GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer));
		}
		return log;
	}
}
