package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * Backup folder (type 26) of one machine: a folder in the backups folder that holds the backed-up
 * files of a local folder. It keeps the machine that runs the backup, the local path, the schedule,
 * the run in progress or last ended (the plan), the ended runs and the journal of the runs whose
 * snapshots are kept. Runs are recorded as BackupFolderElement records them.
 */
public class MachineBackupFolder extends FolderNode {

	private MachineId machineId;

	private String targetPath;

	private ElementKey listKey;

	private boolean passive;

	private long runStart;

	private BackupSchedule schedule;

	private Message30 plan;

	private BackupHistoryLog history;

	private BackupJournal journal;

	/**
	 * A new backup folder of the current machine for the given local folder, in the backups folder
	 * of the given store, whose list of backup folders it joins.
	 */
	public MachineBackupFolder(ElementStore store, FolderNode backups, AppSettings settings, File localDir,
			SafeFileName name, ElementBranch branch) {
		super(keyForTag((byte) 26), backups, branch, name, ServerClock.currentServerMillis(), false);
		this.listKey = store.getKey();
		this.machineId = settings.getMachineId();
		this.targetPath = localDir == null ? null : localDir.getAbsolutePath();
		this.schedule = new BackupSchedule(EBackupInterval.DAY);
		this.history = new BackupHistoryLog();
		this.journal = new BackupJournal();
		settings.registerElement(getFullKey());
	}

	/**
	 * For serialization
	 */
	public MachineBackupFolder() {
	}

	/**
	 * Records the next status of a run at the given time. A START record opens a new run; any
	 * other record without a run in progress opens one with its own START record first, so a run
	 * always begins with START. An ended run goes into the history, and into the journal when it
	 * succeeded.
	 */
	public void recordChange(AppSettings settings, TransferRecord info, long time) {
		assert settings.getMachineId().equals(getMachineId());
		if (info.getSource() == TaskState.START) {
			openRun(plan, info, time);
		} else {
			if (plan == null || plan.hasEnded()) {
				openRun(null, new TransferRecord(TaskState.START, false), time);
			}
			plan.append(info, time);
		}
		if (plan.hasEnded()) {
			history.add(plan.clone());
			journal.finish(runStart, plan.isSuccessful());
			if (plan.isSuccessful()) {
				Calendar finished = ServerClock.getCalendar();
				finished.setTimeInMillis(time);
				schedule.recordBackup(finished);
			}
		}
	}

	private void openRun(Message30 previous, TransferRecord info, long time) {
		plan = new Message30(previous, info, time);
		runStart = time;
		journal.start(time);
	}

	/**
	 * Moves the backup to the current machine with the given local path (null for none).
	 */
	public void rebind(AppSettings settings, String path) {
		machineId = settings.getMachineId();
		targetPath = path;
		settings.registerElement(getFullKey());
	}

	/**
	 * The scope the user has on this backup folder, taken from its own keys, so the folder must be
	 * readable.
	 */
	public EWriteAccessScope getAccessRights() throws ElementException {
		if (!isReadable()) {
			throw new ElementUndecryptableException(this);
		}
		return getWriteScope();
	}

	/**
	 * The start time of the run in progress or last ended: the revision of the files it writes.
	 */
	public long getLatestTime() {
		return runStart;
	}

	public MachineId getMachineId() {
		return machineId;
	}

	/** The name of the backed-up folder, the name of this folder. */
	public String getFolderName() {
		return getName().getName();
	}

	public String getTargetPath() {
		return targetPath;
	}

	public ElementKey getListKey() {
		return listKey;
	}

	/** A passive backup folder is filled from outside and never run by the client itself. */
	public boolean isPassive() {
		return passive;
	}

	public BackupSchedule getSchedule() {
		return schedule;
	}

	public Message30 getBackupPlan() {
		return plan;
	}

	public BackupHistoryLog getHistoryLog() {
		return history;
	}

	public BackupJournal getJournal() {
		return journal;
	}

	@Override
	public MachineBackupFolder clone() {
		MachineBackupFolder copy = (MachineBackupFolder) super.clone();
		// Schedule, plan, history and journal are changed in place, so the copy gets its own.
		copy.schedule = schedule == null ? null : schedule.clone();
		copy.plan = plan == null ? null : plan.clone();
		copy.history = history == null ? null : history.clone();
		copy.journal = journal == null ? null : journal.clone();
		return copy;
	}

	@Override
	public short getType() {
		return 26;
	}

	@Override
	public int readBody(ByteBuffer in) {
		int len = super.readBody(in);
		// The field count is a signed byte, so at most 127 entries can be read.
		byte count = in.get();
		for (int i = 0; i < count; i++) {
			int entryLen = BinaryCodec.readEncodedShort(in);
			int tag = in.getInt();
			int start = in.position();
			switch (tag) {
			case -1443801150:
				machineId = MachineId.createFromData(in);
				break;
			case 486480214:
				targetPath = BinaryCodec.readUtf16String(in);
				break;
			case 181946593:
				listKey = ElementKey.createFromData(in);
				break;
			case -792039641:
				passive = BinaryCodec.readBoolean(in);
				break;
			case 805042327:
				runStart = BinaryCodec.readLong(in);
				break;
			case -697920873:
				schedule = (BackupSchedule) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(in);
				break;
			case 3443497:
				plan = (Message30) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(in);
				break;
			case 926934164:
				history = BackupHistoryLog.fromBuffer(in);
				break;
			case -1419464905:
				journal = BackupJournal.fromBuffer(in);
				break;
			default:
				addEntry(in, entryLen, tag, len);
				break;
			}
			checkReadLength(in, start, entryLen, tag);
		}
		return len + 1;
	}

	/**
	 * Every field goes to the encrypted body buffer, as ChildGroup writes its own.
	 */
	@Override
	public int parseExtra(ByteBuffer out, ByteBuffer hidden) {
		int len = super.parseExtra(out, hidden);
		byte count = 0;
		int countPos = reserveByte(out);
		int fieldCountPos = reserveFieldCount(hidden);
		if (machineId != null) {
			count++;
			int pos = reserveLength(hidden, -1443801150);
			machineId.toBytes(hidden);
			patchLength(hidden, pos);
		}
		if (targetPath != null) {
			count++;
			int pos = reserveLength(hidden, 486480214);
			BinaryCodec.writeUtf16String(targetPath, hidden);
			patchLength(hidden, pos);
		}
		if (listKey != null) {
			count++;
			int pos = reserveLength(hidden, 181946593);
			listKey.toBytes(hidden);
			patchLength(hidden, pos);
		}
		count++;
		int pos = reserveLength(hidden, -792039641);
		BinaryCodec.writeBoolean(passive, hidden);
		patchLength(hidden, pos);
		count++;
		pos = reserveLength(hidden, 805042327);
		BinaryCodec.writeLong(runStart, hidden);
		patchLength(hidden, pos);
		if (schedule != null) {
			count++;
			pos = reserveLength(hidden, -697920873);
			schedule.toBytes(hidden);
			patchLength(hidden, pos);
		}
		if (plan != null) {
			count++;
			pos = reserveLength(hidden, 3443497);
			plan.toBytes(hidden);
			patchLength(hidden, pos);
		}
		if (history != null) {
			count++;
			pos = reserveLength(hidden, 926934164);
			history.toBytes(hidden);
			patchLength(hidden, pos);
		}
		if (journal != null) {
			count++;
			pos = reserveLength(hidden, -1419464905);
			journal.toBytes(hidden);
			patchLength(hidden, pos);
		}
		writeEntries(out, (byte) 0, countPos, len);
		writeField(hidden, count, fieldCountPos, len);
		return len + 1;
	}
}
