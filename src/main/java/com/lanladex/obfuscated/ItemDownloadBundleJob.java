package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ItemDownloadBundleJob extends TransferJob {

	private boolean reactive;

	/** Block requests handled since reactive mode was last left or they were last dropped. */
	private transient int pendingRequests;

	public ItemDownloadBundleJob(long bandWidthBytesPerMs) {
		super(bandWidthBytesPerMs, false);
	}

	@Override
	public double getPriority(long endpointId, long relayId) {
		// Once the wait has run out, a reactive job gets the fixed priority 6.0 instead of the
		// base priority.
		if (getRemainingWait() <= 0L && this.reactive) {
			return 6.0d;
		}
		return super.getPriority(endpointId, relayId);
	}

	public void enableReactive() {
		this.reactive = true;
	}

	/**
	 * Leaving reactive mode drops the requests counted so far.
	 */
	public synchronized void disableReactive() {
		this.reactive = false;
		this.pendingRequests = 0;
	}

	/** Drops the requests counted so far and stays in reactive mode. */
	public synchronized void clearPendingRequests() {
		this.pendingRequests = 0;
	}

	/** A block request has been handled by the job. */
	public synchronized void update() {
		pendingRequests++;
	}

	public synchronized boolean hasPendingRequests() {
		return pendingRequests > 0;
	}

	public boolean isReactive() {
		return this.reactive;
	}

	@Override
	public String toString() {
		return super.toString() + " (reactive: " + this.reactive + ")";
	}

	@Override
	public short getType() {
		return 1210;
	}

	public ItemDownloadBundleJob() {}

	/**
	 * After the base body comes a count byte, then that many extensions, each with a short type
	 * code and an int length. After each one the reader skips to the declared end, so unread data
	 * is passed over.
	 */
	@Override
	public int readBody(ByteBuffer input) {
		int lengthOfBase = super.readBody(input);
		for (byte i = input.get(); i > 0; i = (byte) (i - 1)) {
			int typeCode = BinaryCodec.readEncodedShort(input);
			int length = input.getInt();
			int position = input.position();
			addEntry(input, typeCode, length, lengthOfBase);
			checkReadLength(input, position, typeCode, length);
		}
		// The +1 counts the extension count byte.
		return lengthOfBase + 1;
	}

	@Override
	public int writeBody(ByteBuffer output) {
		// Writes a zero extension count at a reserved position; the +1 counts that byte.
		int lengthOfBodys = super.writeBody(output);
		writeEntries(output, (byte) 0, reserveByte(output), lengthOfBodys);
		return lengthOfBodys + 1;
	}

}
