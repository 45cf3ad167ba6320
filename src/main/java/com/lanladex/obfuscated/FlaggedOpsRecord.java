/*
 * Extends the parent ops record with one boolean, written as a single trailing byte: 1 for true, 0
 * for false. readEntries reads count WeightedRecords one after another from the buffer.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class FlaggedOpsRecord extends OpsBaseRecord {

	private boolean enabled = true;

	public FlaggedOpsRecord(WeightedRecord[] ops, boolean empty, long flags, boolean createFolder, boolean deleteFolder) {
		super(ops, flags, empty, deleteFolder);
		// The createFolder argument sets this flag, while deleteFolder goes to the parent.
		this.enabled = createFolder;
	}

	public FlaggedOpsRecord(ByteBuffer b) {
		super(b);
		// Only a byte of exactly 1 reads as true.
		enabled = b.get() == 1;		
	}

	@Override
	public void toBytes(ByteBuffer b) {
		super.toBytes(b);
		b.put(enabled ? (byte) 1 : (byte) 0);
	}

	public static void writeZeroCount(ByteBuffer b) {
		b.putInt(0);
	}

	public static FlaggedOpsRecord readRecord(ByteBuffer b) {
		return new FlaggedOpsRecord(b);
	}
	
	@Override
	public WeightedRecord[] readEntries(int count, ByteBuffer b) {
		WeightedRecord[] ops = new WeightedRecord[count];
		for (int i = 0; i < count; i++) {
			ops[i] = WeightedRecord.read(b);
		}
		return ops;
	}
	
}
