/*
 * Holds a file pattern, a start time and a backup interval, and when run registers them on the
 * schedule of the MachineBackupFolder passed as the branch's first argument. Its body goes to and
 * from a ByteBuffer after the superclass part, and getType identifies it as 215.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class BackupScheduleTask extends AbstractTransaction {
	private Calendar tstamp;
	private FilePatternFilter rPath;
	private EBackupInterval backupInterval;
	

	public BackupScheduleTask(MachineBackupFolder machine, FilePatternFilter relativePath,Calendar startedOn, EBackupInterval backupInterval) {
		super(machine);
		this.tstamp = startedOn;
		this.rPath = relativePath;
		this.backupInterval= backupInterval;
	}

	/**
	 * Casts the branch's first argument to MachineBackupFolder, so any other type in that slot
	 * throws ClassCastException.
	 */
	protected void runSteps(ElementBranch branch) throws TransactionSilentAbortException {
		((MachineBackupFolder)branch.getArguments()[0]).getSchedule().schedule(rPath, tstamp,backupInterval);
	}

	public BackupScheduleTask() {
		super();
	}
	

	public short getType() {
		return 215;
	}


	/**
	 * Reads a count byte followed by that many entries, each an encoded size and an int offset.
	 */
	public int readBody(ByteBuffer tb) {
		int current = super.readBody(tb);

		// The count is a signed byte, so a stored value of 128 or more reads as negative and the
		// loop runs zero times.
		byte count = tb.get();
		for (int i = 0; i < count; i++) {
			int encodedSize = BinaryCodec.readEncodedShort(tb);
			int startOffset = tb.getInt();
			// The position is taken before addEntry reads the entry, then passed to
			// checkReadLength with the entry's size and offset.
			int currentPos = tb.position();
											
			addEntry(tb, encodedSize, startOffset, current);
			checkReadLength(tb, currentPos, encodedSize, startOffset);
		}
		// Returns the superclass count plus one, the same value writeBody returns.
		return current+1;
	}

	public int writeBody(ByteBuffer buf) {
		int current = super.writeBody(buf);

		// A byte is reserved first, and its position is passed to writeEntries with a starting
		// value of 0.
		int pos = reserveByte(buf);
		writeEntries(buf, (byte) 0, pos,current);
		return current+1;
	}
}
