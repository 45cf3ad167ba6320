/*
 * Sequenced message carrying a counter, a timestamp, an optional device name and an optional
 * label. It serializes the two nullable fields behind presence flags and, when processed, hands
 * all four values to a MessageHandler2.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Message carrying information about a device.
 */
public class DeviceInfoUpdate extends SequencedMessage {

	public DeviceInfoUpdate(int counter, long timestamp,
			VersionedFileName deviceName, String label) {
		this.counter = counter;
		this.timestamp = timestamp;
		this.deviceName = deviceName;
		this.label = label;
	}

	/**
	 * The argument must be a MessageHandler2; any other object makes the cast throw
	 * ClassCastException.
	 */
	@Override
	public void process(Object o) {
		((MessageHandler2)o).handleMessage(counter, timestamp, deviceName, label);
	}
	
	
	@Override
	public byte getType() {
		return 31;
	}

	
	
	
	
	
	
	

	private int counter;

	private long timestamp;

	/** the device name; may be null */
	private VersionedFileName deviceName;

	/** may be null */
	private String label;

	
	/**
	 * Reads in exactly the order toBytes writes, after the superclass part: name flag and name,
	 * counter, timestamp, label flag and label. A zero flag byte means null and no data follows.
	 */
	public DeviceInfoUpdate(ByteBuffer bb) {
		super(bb);
		assert bb != null;
		boolean nonNull1 = bb.get() != 0;
		if (!nonNull1) {
			deviceName = null;
		} else {
			deviceName = VersionedFileName.fromBuffer(bb);
		}
		counter=BinaryCodec.readIntPlain(bb);
		timestamp=BinaryCodec.readLong(bb);
		boolean nonNull2 = bb.get() != 0;
		if (!nonNull2) {
			label = null;
		} else {
			label 		 = BinaryCodec.readUtf16String(bb);
		}
	}
	
	
	@Override
	public void toBytes(ByteBuffer bb) {
		super.toBytes(bb);
		assert bb != null;
		// A one-byte presence flag, 0 or 1, precedes each nullable field so the reading
		// constructor knows whether a value follows.
		if (deviceName == null) {
			bb.put((byte) 0);
		} else {
			bb.put((byte) 1);
			deviceName.toBytes(bb);
		}

		BinaryCodec.writeInt(counter, bb);
		BinaryCodec.writeLong(timestamp, bb);
		if (label == null) {
			bb.put((byte) 0);
		} else {
			bb.put((byte) 1);
			BinaryCodec.writeUtf16String(label, bb);
		}
	}
	

	@Override
	public String toString() {
		String rv = super.toString();
		rv = rv + ("\t\tdevicename2: " + deviceName + "\n");
		rv = rv + ("\t\tint0: " + counter + "\n");
		rv = rv + ("\t\tlong1: " + timestamp + "\n");
		rv = rv + ("\t\tstring3: " + label + "\n");
		return rv;
	}


}
