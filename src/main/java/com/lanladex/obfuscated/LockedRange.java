/*
 * Value for a locked span owned by a lock id, whose end is inclusive at start+length-1. Equality
 * needs start, length and lock id to match, while the hash uses only start, which stays consistent
 * with equals.
 */
package com.lanladex.obfuscated;

class LockedRange {
	private long start;
	private long length;
	private long lockId;
	
	public LockedRange(long lockId, long pos, long length) {
		this.lockId = lockId;
		this.start = pos;
		this.length = length;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null || obj.getClass() != getClass())
			return false;
		LockedRange other = (LockedRange) obj;
		return start == other.start && length == other.length && lockId == other.lockId;
	}
	
	@Override
	public int hashCode() {
		int ret = (int) start;
		ret ^= (start >> 32);
		return ret;
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
			.append("LockedRange(").append(getLockId()).append(")[")
			.append(start).append(", ")
			.append(getEnd()).append("]")
			.toString();
	}
	
	public boolean overlaps(LockedRange other) {
		// The test is inclusive: a range with start 10 and length 5 ends at 14, so a range
		// starting at 14 overlaps it.
		return other.start <= getEnd() && other.getEnd() >= start;
	}
	
	public long getEnd() {
		return start + length - 1;
	}
	
	public long getLockId() {
		return lockId;
	}
	
	public long getLength() {
		return length;
	}
	
	public long getStart() {
		return start;
	}
}
