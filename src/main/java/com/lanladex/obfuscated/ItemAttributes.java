package com.lanladex.obfuscated;

/**
 * Transfer environment of a node: the measured round trip time, the bandwidth budget shared by
 * the transfers, and the gate that paces sending.
 */
public interface ItemAttributes {

	/**
	 * A pager of at least the given page size from the shared budget.
	 */
	WeightedSlot createPager(int minPageSize);

	void setPriority(int bandwidthBytesPerSec);

	/**
	 * @return the current round trip time
	 */
	int getRevision();

	/**
	 * Feeds a measured round trip time.
	 */
	void setStatus(short rtt);

	FileView getModified();
}
