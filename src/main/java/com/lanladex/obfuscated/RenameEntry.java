/*
 * Records a rename between two paths with an expiry time and a serial number.
 */
package com.lanladex.obfuscated;

final class RenameEntry {
	final long serial;
	long expirationTime;
	NamePath source;
	NamePath target;

	{
		serial = OperationBacklog.idCounter.incrementAndGet();
	}

	public RenameEntry(long expirationTime, NamePath source, NamePath target) {
		this.expirationTime = expirationTime;
		this.source = source;
		this.target = target;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append("Rename[").append(source).append("->").append(target)
				.append("]");
		return sb.toString();
	}
}
