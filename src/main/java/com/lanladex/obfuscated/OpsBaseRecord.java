/*
 * Base record holding an array of entries, a timestamp and a flags byte built from two booleans
 * with the masks 1 and 2. It is serialized as the entry count, each entry, then the timestamp and
 * flags, and subclasses decode entries through readEntries.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class OpsBaseRecord {

	protected SortableEntry[] entries;
	protected byte flags;
	protected long timestamp;

	public OpsBaseRecord(SortableEntry[] entries, long timestamp,
			boolean forMapWriter, boolean forFileData) {
		assert (entries != null);
		this.entries = entries;
		flags = Utils.withFlag(flags, (byte) 1, forMapWriter);
		flags = Utils.withFlag(flags, (byte) 2, forFileData);
		this.timestamp = timestamp;
	}

	public OpsBaseRecord(ByteBuffer buffer) {
		int count = buffer.getInt();
		entries = readEntries(count, buffer);
		// An empty record is written as the count alone, so timestamp and flags stay 0 when it is
		// read back, matching the early return in toBytes.
		if (count > 0) {
			timestamp = buffer.getLong();
			flags = buffer.get();
		}
	}

	public abstract SortableEntry[] readEntries(int count, ByteBuffer buffer);

	public SortableEntry[] getEntries() {
		return entries;
	}

	public void toBytes(ByteBuffer buffer) {
		int count = entries.length;
		buffer.putInt(count);
		if (count==0){
			return;
		}
		for (int i = 0; i < entries.length; i++) {
			entries[i].toBytes(buffer);
		}
		buffer.putLong(timestamp);
		buffer.put(flags);
	}
	
	@Override
	public String toString(){
		return getClass().getSimpleName()+" with "+entries.length+" entries";
	}
}
