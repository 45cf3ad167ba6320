package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Analytics record 2946 (LanladexExceptionFactory) that ConnectionAnalyzer2 tracks while choosing
 * the route: the machine, the address seen from outside, whether UPnP port forwarding was set up and
 * whether the ping server then reached the port. The layout is our own, in the style of
 * MachineRegistration: each field a property named by the hash of its name.
 */
public class MachineAddressMessage extends FlaggedRecord {

	private long machineId;

	private String address;

	private boolean portForwarding;

	private boolean reachable;

	public MachineAddressMessage(final long machineId, final String address, final boolean portForwarding, final boolean reachable) {
		super(true);
		this.machineId = machineId;
		this.address = address;
		this.portForwarding = portForwarding;
		this.reachable = reachable;
	}

	public MachineAddressMessage() {
	}

	@Override
	public short getType() {
		return 2946;
	}

	@Override
	public int readBody(final ByteBuffer buffer) {
		int length = super.readBody(buffer);
		final byte numfields = buffer.get();

		for (int loop = 0; loop < numfields; loop++) {
			final int lengthfield = BinaryCodec.readEncodedShort(buffer);
			final int namefield = buffer.getInt();

			final int endfield = buffer.position();

			switch (namefield) {
			case -1443801150:
				this.machineId = BinaryCodec.readLong(buffer);
				break;
			case -1147692044:
				this.address = BinaryCodec.readUtf16String(buffer);
				break;
			case -1147348386:
				this.portForwarding = BinaryCodec.readBoolean(buffer);
				break;
			case -1134330547:
				this.reachable = BinaryCodec.readBoolean(buffer);
				break;
			default:
				addEntry(buffer, lengthfield, namefield, length);
			}
			checkReadLength(buffer, endfield, lengthfield, namefield);
		}
		return length + 1;
	}

	@Override
	public int writeBody(final ByteBuffer buffer) {
		int startfield = 0;
		final int recordlength = super.writeBody(buffer);
		byte numfields = 0;
		final int reserved = reserveByte(buffer);
		if (this.address != null) {
			numfields++;

			startfield = reserveLength(buffer, -1147692044);
			BinaryCodec.writeUtf16String(this.address, buffer);
			patchLength(buffer, startfield);
		}

		numfields++;

		startfield = reserveLength(buffer, -1443801150);
		BinaryCodec.writeLong(this.machineId, buffer);
		patchLength(buffer, startfield);

		numfields++;

		startfield = reserveLength(buffer, -1147348386);
		BinaryCodec.writeBoolean(this.portForwarding, buffer);
		patchLength(buffer, startfield);

		numfields++;

		startfield = reserveLength(buffer, -1134330547);
		BinaryCodec.writeBoolean(this.reachable, buffer);
		patchLength(buffer, startfield);

		writeEntries(buffer, numfields, reserved, recordlength);
		return recordlength + 1;
	}

}
