package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;

import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * Schedule of a backup job: the files it leaves out (target filter), the time of its first run,
 * the interval between runs and the time the last run finished. A run is due once the next run
 * time, counted from the first run in steps of the interval past the last run, has come.
 */
public class BackupSchedule extends SerializableMessage implements Cloneable {
	private FilePatternFilter target;
	private Calendar start;
	private EBackupInterval interval;
	private Calendar lastRun;

	public BackupSchedule() {
		super();
	}

	/** A schedule with the given interval whose first run is due now. */
	public BackupSchedule(EBackupInterval interval) {
		super();
		this.interval = interval;
		this.start = ServerClock.getCalendar();
	}

	/** Sets the filter of the left-out files, the time of the first run and the interval. */
	public void schedule(FilePatternFilter target, Calendar start, EBackupInterval interval) {
		this.target = target;
		this.start = start;
		this.interval = interval;
	}

	/** Puts the first run the given milliseconds after the time the schedule starts from. */
	public void setOffset(long offset) {
		Calendar first = (Calendar) (start == null ? ServerClock.getCalendar() : start.clone());
		first.setTimeInMillis(first.getTimeInMillis() + offset);
		this.start = first;
	}

	/** Records the time a run finished. */
	public void recordBackup(Calendar finished) {
		this.lastRun = finished;
	}

	public FilePatternFilter getTarget() {
		return target;
	}

	public EBackupInterval getInterval() {
		return interval;
	}

	public Calendar getLastRun() {
		return lastRun;
	}

	/** The first run time after the last run; the first run itself while none has run. */
	public Calendar getNextRun() {
		Calendar next = (Calendar) (start == null ? ServerClock.getCalendar() : start.clone());
		if (lastRun != null && interval != null) {
			while (!next.after(lastRun)) {
				interval.increase(next);
			}
		}
		return next;
	}

	/** Milliseconds from now to the next run; zero or less when it is due. */
	public long getMillisUntilNext() {
		return getNextRun().getTimeInMillis() - ServerClock.currentServerMillis();
	}

	public boolean isDue() {
		return getMillisUntilNext() <= 0;
	}

	/** True when the other schedule leaves out other files than this one. */
	public boolean differsFrom(BackupSchedule other) {
		return target == null ? other.target != null : !target.equals(other.target);
	}

	@Override
	public BackupSchedule clone() {
		try {
			BackupSchedule result = (BackupSchedule) super.clone();
			if (start != null) {
				result.start = (Calendar) start.clone();
			}
			if (lastRun != null) {
				result.lastRun = (Calendar) lastRun.clone();
			}
			return result;
		} catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	@Override
	public short getType() {
		return 1416;
	}

	private static Calendar readCalendar(ByteBuffer buffer) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(BinaryCodec.readLong(buffer));
		return calendar;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int groupSpace = super.readBody(buffer);
		byte fieldCount = buffer.get();
		for (int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
			int width = BinaryCodec.readEncodedShort(buffer);
			int tag = buffer.getInt();
			int startPosition = buffer.position();
			switch (tag) {
			case -880905839:
				target = (FilePatternFilter) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
				break;
			case 109757538:
				start = readCalendar(buffer);
				break;
			case 570418373:
				interval = EBackupInterval.createFromData(buffer);
				break;
			case -47079403:
				lastRun = readCalendar(buffer);
				break;
			default:
				this.addEntry(buffer, width, tag, groupSpace);
			}
			this.checkReadLength(buffer, startPosition, width, tag);
		}
		return groupSpace + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int groupSpace = super.writeBody(buffer);
		byte count = 0;
		int countPosition = reserveByte(buffer);
		int lengthPosition;
		if (target != null) {
			++count;
			lengthPosition = reserveLength(buffer, -880905839);
			target.toBytes(buffer);
			patchLength(buffer, lengthPosition);
		}
		if (start != null) {
			++count;
			lengthPosition = reserveLength(buffer, 109757538);
			BinaryCodec.writeLong(start.getTimeInMillis(), buffer);
			patchLength(buffer, lengthPosition);
		}
		if (interval != null) {
			++count;
			lengthPosition = reserveLength(buffer, 570418373);
			interval.toBytes(buffer);
			patchLength(buffer, lengthPosition);
		}
		if (lastRun != null) {
			++count;
			lengthPosition = reserveLength(buffer, -47079403);
			BinaryCodec.writeLong(lastRun.getTimeInMillis(), buffer);
			patchLength(buffer, lengthPosition);
		}
		this.writeEntries(buffer, count, countPosition, groupSpace);
		return groupSpace + 1;
	}
}
