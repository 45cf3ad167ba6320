/*
 * Matches a node whose name equals the value from getAccessRights and whose span from creation to
 * deletion covers the stored timestamp.
 */
package com.lanladex.obfuscated;

public class TimestampFilter extends FolderMatcher {

	private long timestamp;

	public TimestampFilter(FileName data, long timestamp) {
		super(data);
		this.timestamp = timestamp;
	}

	@Override
	public boolean matches(BaseElement node) {
		if (getAccessRights().equals(node.getName())
				&& matchesAnyRange(node.getCreatedAt(), node.getDeletionTime(), timestamp)) {
			return true;
		}
		return false;
	}

	public static boolean matchesAnyRange(long rangeStart, long rangeEnd, long... timestamps) {
		for (long timestamp : timestamps) {
			// Long.MAX_VALUE matches a range ending at Long.MAX_VALUE, which the half-open test
			// below would reject; otherwise 10..20 matches 10 but not 20.
			if (timestamp == Long.MAX_VALUE && rangeEnd == Long.MAX_VALUE) {
				return true;
			}
			if (rangeStart <= timestamp && timestamp < rangeEnd) {
				return true;
			}
		}
		return false;
	}
}
