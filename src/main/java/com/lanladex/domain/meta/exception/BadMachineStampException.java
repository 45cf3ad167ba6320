/*
 * A server commit failure that names a machine id and a stamp. It builds its message from both and
 * writes them after the base fields, so the receiving side can rebuild the same values.
 */
package com.lanladex.domain.meta.exception;

import java.nio.ByteBuffer;

public class BadMachineStampException extends ServerCommitException {

	private int machine;
	private int stamp;

	public BadMachineStampException(int machineId, int stamp) {
		// For machine 3 and stamp 17 the message reads "Mach: 3, stamp: 17".
		super("Mach: " + machineId + ", stamp: " + stamp);
		this.machine = machineId;
		this.stamp = stamp;
	}

	public BadMachineStampException() {
	}

	public int getMachineId() {
		return machine;
	}

	/**
	 * Returns the stamp that was given at construction or read from the buffer.
	 */
	public int getHint() {
		return stamp;
	}

	@Override
	protected void readCustom(ByteBuffer in, int version) {
		// Fields are read in the same order writeCustom puts them: base data first, then machine,
		// then stamp.
		super.readCustom(in, version);
		machine = in.getInt();
		stamp = in.getInt();
	}

	@Override
	protected void writeCustom(ByteBuffer out) {
		super.writeCustom(out);
		out.putInt(machine);
		out.putInt(stamp);
	}

	@Override
	public short getType() {
		return 0x714;
	}

	@Override
	public Exception createCopyWithoutCause() {
		return new BadMachineStampException(machine, stamp);
	}

}
