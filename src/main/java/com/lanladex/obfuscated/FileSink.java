/*
 * Tracks download progress for one fragmented file and reports changes to an AbstractJob through
 * onProgress. Blocks already on disk at construction count as known bytes, and raiseBytesKnown can
 * only grow that figure. addDownloaded adds fetched bytes, split into verified and unverified
 * totals. notifyStarted must run before the timing methods return useful numbers.
 */
package com.lanladex.obfuscated;

public class FileSink {

	private AbstractJob listener;
	private long totalSize;
	private int initialBlocks;
	private int createdBlocks;
	private long verifiedBytes;
	private long unverifiedBytes;
	private int totalBlocks;
	private long bytesKnown;
	private long bytesDownloaded;
	private long lastUpdate;
	private long startTime;

	public FileSink(AbstractJob listener, BlockStore2 banner, FragmentationParameters par) {
		this.listener = listener;
		createdBlocks = 0;
		totalBlocks = par.getBlockCount();
		totalSize = par.getTotalSize();
		initialBlocks = banner == null ? 0 : banner.getPresentBlocks();
		// The long cast keeps blocks times block size from overflowing int; 4 present blocks of
		// 1024 bytes give 4096 known bytes.
		bytesKnown = (long) initialBlocks * par.getBlockSize();
		if (getPercent() > 0)
			listener.onProgress();
	}

	public void raiseBytesKnown(long v) {
		bytesKnown = Math.max(bytesKnown, v);
	}

	public void notifyStarted() {
		lastUpdate = Clock.now();
		startTime = lastUpdate;
	}

	/** Milliseconds since the download started, 0 before it started. */
	public long getElapsedTime() {
		return startTime == 0 ? 0 : Clock.now() - startTime;
	}

	/** Bytes downloaded per second since the start. */
	public long getTransferRate() {
		long elapsed = getElapsedTime();
		// For example, 5,000,000 bytes over 2,500 ms gives 5,000,000 * 1000 / 2500 = 2,000,000
		// bytes per second.
		return elapsed <= 0 ? 0 : bytesDownloaded * 1000 / elapsed;
	}

	/** The bytes the download set out to fetch: the share of the blocks not on disk at its start. */
	public long getRequestedBytes() {
		// For example, totalSize 1000 with 4 of 10 blocks present gives 1000 * 6 / 10 = 600.
		return totalBlocks == 0 ? 0 : totalSize * (totalBlocks - initialBlocks) / totalBlocks;
	}

	public void incrementCreatedBlocks() {
		createdBlocks++;
	}

	public int getCreatedBlocks() {
		return createdBlocks;
	}

	public long estimateRemainingTime(long ms) {
		if (createdBlocks == 0) return Long.MAX_VALUE;
		// Scales ms by blocks left per block created, then truncates to whole seconds: 6 left, 4
		// created and ms 9000 give 13500, returned as 13000.
		return 1000 * ((totalBlocks - createdBlocks) * ms / createdBlocks / 1000);
	}

	public long getIdleTime() {
		return Clock.now() - lastUpdate;
	}

	public int getPercent() {
		// Needs totalSize above zero, because the long division throws ArithmeticException on
		// zero; known 300 plus downloaded 200 of 1000 gives 50.
		return (int) (100L * (bytesKnown + bytesDownloaded) / totalSize);
	}

	public long getReceivedBytes() {
		return bytesKnown + bytesDownloaded;
	}

	public void addDownloaded(int count, boolean validated) {
		lastUpdate = Clock.now();

		bytesDownloaded += count;
		if (validated) verifiedBytes += count;
		else unverifiedBytes += count;

		listener.onProgress();
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getVerifiedBytes() {
		return verifiedBytes;
	}

	public long getUnverifiedBytes() {
		return unverifiedBytes;
	}

	public String toString() {
		return "Progress: initial Blocks = "
				+ initialBlocks
				+ ", createdBlocks = "
				+ createdBlocks
				+ " of "
				+ (totalBlocks - initialBlocks)
				+ ", bytes downloaded = "
				+ bytesDownloaded
				+ ", size: "
				+ getTotalSize();
	}

}
