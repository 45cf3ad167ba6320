/*
 * A mutable pair of total and available allocation sizes, both set separately.
 */
package com.lanladex.cbfs;

public final class VolumeSize {

	/**
	 * Both fields read 0 until their setters are called.
	 */
	private long totalAllocationSize;

	private long availableAllocationSize;

	public long getTotalAllocationSize() {
		return totalAllocationSize;
	}

	public void setTotalAllocationSize(long totalAllocationSize) {
		this.totalAllocationSize = totalAllocationSize;
	}

	public long getAvailableAllocationSize() {
		return availableAllocationSize;
	}

	/**
	 * Nothing checks that this stays at or below the total.
	 */
	public void setAvailableAllocationSize(long availableAllocationSize) {
		this.availableAllocationSize = availableAllocationSize;
	}

}
