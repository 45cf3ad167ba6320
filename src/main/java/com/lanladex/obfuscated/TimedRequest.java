/*
 * Sits between a parent listener and the factory and handler it is later given, forwarding each
 * call. It also times how long after construction each milestone happens: progress, assignment,
 * first data, abort and completion. onProgress must come first, because it stores the factory used
 * by create, ordering and getCertificate. create must come before the block methods, because it
 * stores their handler.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.IntegrityCheckFailedException;
import com.lanladex.data.dht.InvalidDataException;

import java.nio.ByteBuffer;

public class TimedRequest implements ProgressListener4, BlockHandler, OrderedFactory {
	/**
	 * Shared by all instances: each running average holds the Clock.now time elapsed from a
	 * request's construction to one milestone.
	 */
	static int avgPeerWait = 0;

	static int avgAssign = 0;

	static int avgFirstData = 0;

	static int avgAbort = 0;

	static int avgComplete = 0;

	private long startTime = Clock.now();

	private int ticks = 0;

	private ProgressListener4 parent;

	private OrderedFactory callback;

	private BlockHandler handler;

	private boolean assigned = false;

	private boolean aborted = false;

	private boolean completed = false;

	private boolean dataReceived = false;

	public TimedRequest(ProgressListener4 parent) {
		this.parent = parent;
	}

	public void onProgress(int position, OrderedFactory order) {
		int time = (int) (Clock.now() - startTime);
		// The factory kept here backs create, compareByRank, getOrder and getCertificate; this
		// wrapper, not that factory, is passed up to the parent.
		callback = order;
		avgPeerWait = updateAverage(avgPeerWait);
		parent.onProgress(position, this);
	}

	public void setStart(int start) {
		parent.setStart(start);
	}

	public void setEnd(int end) {
		parent.setEnd(end);
	}

	public boolean accepts(NetworkAddress address) {
		return parent.accepts(address);
	}

	/**
	 * A zero average takes the first sample as is; later samples weigh 1/32, so average 100 and
	 * elapsed 420 give (100*31+420)/32 = 110 in integer division.
	 */
	private int updateAverage(int average) {
		reset();
		int time = (int) (Clock.now() - startTime);
		if (average == 0) {
			return time;
		}

		int discFactor = 32;
		return (average * (discFactor - 1) + time) / discFactor;
	}

	private void reset() {
	}

	public FlowControl create(BlockHandler handler, BitVector avail, BitVector missing, int max) {
		// Allowed once per request; the handler stored here serves flushBlocks, checkIntegrity,
		// readBlock and getBlockSize.
		assert !assigned;
		assigned = true;
		avgAssign = updateAverage(avgAssign);
		this.handler = handler;
		return callback.create(this, avail, missing, max);
	}

	public int compareByRank(OrderedFactory other) {
		return callback.compareTo(other);
	}

	public int getOrder() {
		return callback.getOrder();
	}

	public NetworkAddress getCertificate() {
		return callback.getCertificate();
	}

	public void flushBlocks() {
		assert !aborted;
		aborted = true;
		avgAbort = updateAverage(avgAbort);
		handler.flushBlocks();
	}

	public void checkIntegrity() throws IntegrityCheckFailedException {
		assert !completed;
		completed = true;
		avgComplete = updateAverage(avgComplete);
		handler.checkIntegrity();
	}

	public void readBlock(NetworkAddress srcPeer, int chunk, ByteBuffer data) throws InvalidDataException {
		// Only the first block updates avgFirstData.
		if (!dataReceived) {
			dataReceived = true;
			avgFirstData = updateAverage(avgFirstData);
		}
		handler.readBlock(srcPeer, chunk, data);
	}

	public int getBlockSize(int chunk) {
		return handler.getBlockSize(chunk);
	}

	public int getPosition() {
		return parent.getPosition();
	}

	public void handleError(Object errorInfo) {
	}

	public void tick() {
		if (Clock.now() - startTime > 500) {
			if (AppFlags.debugFlag) {
				
			}
		}
		ticks++;
	}

	public void releaseBlocks() {
		parent.releaseBlocks();
	}

	public int compareTo(Object other) {
		return compareByRank((OrderedFactory) other);
	}

}
