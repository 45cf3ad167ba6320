/*
 * Tracks one fragmented download. It counts fragments still to finish, server transfers in flight,
 * node transfers per state, and requests awaiting replies. The slot methods measure these counts
 * against a target of remaining fragments plus 5. When the feature is enabled, more than 50 counts
 * from onSrvDone(false) switch the tracker into low-bandwidth mode. That mode caps active
 * transfers at 8 and stops offering pending slots. State counts stay right only if each transfer
 * is reported once through onStateEntered and then through onStateChanged.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.content.remote.download.job.NodeTransfer$State;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadBandwidthTracker {

	private final static Logger log = LoggerFactory.getLogger(DownloadBandwidthTracker.class);

	private int srvInFlight;

	/**
	 * The number of fragments that still have to be completed.
	 */
	private int remFrags;
	/**
	 * Changed only by onStateChanged as transfers enter or leave REQUEST_SENT, and read truncated
	 * to int.
	 */
	private double expPending;
	/**
	 * Indexed by NodeTransfer$State ordinal and sized from values(), so every state has a slot.
	 */
	private int[] stateCounts;
	/**
	 * The total number of fragments, taken from the fragmentation parameters.
	 */
	private int totalFrags;

	
	private int lowBwCounter;
	private final boolean lowBandwidthEnabled;
	private boolean lowBandwidthSeen = false;
	private int abortedSrvTransfers = 0;
	private boolean lowBandwidthState = false;

	public DownloadBandwidthTracker(FragmentationParameters params, boolean lowBandwidthEnabled) {
		stateCounts = new int[NodeTransfer$State.values().length];
		totalFrags = params.getRedundancy();
		this.lowBandwidthEnabled = lowBandwidthEnabled;
		remFrags = totalFrags;
		srvInFlight = 0;
		expPending = 0;
	}

	public int getAvailableSlots() {
		// Example: rem 10, srv 3, transferring 4 gives 10+5-7 = 8; in low-bandwidth mode the
		// result is capped at 8-7 = 1.
		int d = remFrags + 5 - (srvInFlight + getTransferring());
		if (isLowBandwidth()) {
			return Math.min(d, 8 - (srvInFlight + getTransferring()));
		} else {
			return d;
		}
	}

	public void decrementLowBwCounter() {
		lowBwCounter--;
	}

	public int getPendingSlots() {
		if (isLowBandwidth()) {
			return 0;
		}
		return remFrags + 5 - ((int) expPending + getStarted() + getTransferring());
	}

	public int getFreeSlots() {
		return remFrags + 5 - (getStarted() + getTransferring());
	}

	public int getOverload() {
		return srvInFlight + getTransferring() - (remFrags + 5);
	}

	public boolean isLowBandwidth() {
		if (lowBandwidthEnabled) {
			// lowBandwidthState keeps the last answer so that a log line is written only when the
			// mode flips.
			boolean lowState = lowBwCounter > 50;
			if (lowState != lowBandwidthState) {
				log.info("switching state: is low bandwidth download: " + lowState);
				lowBandwidthState = lowState;
			}
			return lowState;
		} else {
			return false;
		}
	}

	public boolean isLowBandwidthSeen() {
		return lowBandwidthSeen;
	}

	public int getTransferring() {
		return stateCounts[NodeTransfer$State.TRANSFERRING.ordinal()];
	}

	public int getStarted() {
		return stateCounts[NodeTransfer$State.STARTED.ordinal()];
	}

	public void incrementSrv() {
		srvInFlight++;
	}

	public void releaseSrv() {
		// Ending a server transfer this way also counts one fragment as done.
		srvInFlight--;
		remFrags--;
	}

	public void onSrvDone(boolean aborted) {
		// Only a call with false raises the low-bandwidth counter; either way one server transfer
		// leaves flight.
		if (aborted == false) {
			lowBwCounter++;
			if (lowBwCounter > 50) {
				lowBandwidthSeen = true;
			}
			abortedSrvTransfers++;
		}
		
		srvInFlight--;
	}

	public void decrementRem() {
		remFrags--;
	}

	public void onStateEntered(NodeTransfer$State state) {
		stateCounts[state.ordinal()]++;
	}

	public void onStateChanged(NodeTransfer$State sOld, NodeTransfer$State sNew) {
		stateCounts[sOld.ordinal()]--;
		stateCounts[sNew.ordinal()]++;
		
		if (sOld == NodeTransfer$State.REQUEST_SENT) {
			expPending -= 1;
		}
		if (sNew == NodeTransfer$State.REQUEST_SENT) {
			expPending += 1;
		} else if (sNew == NodeTransfer$State.COMPLETED) {
			// Entering COMPLETED uses up one remaining fragment.
			remFrags--;
		}
	}

	public int getAbortedSrvTransfers() {
		return abortedSrvTransfers;
	}

	public String getInfo() {
		return 	totalFrags + " frags" + 
				", rem = " + remFrags + 
				", srv = " + srvInFlight +
				", nodes = " + getTransferring() +
				", accepted =  " + getStarted() +
				", exp. pending = " + (int)expPending +
				", aborted srv transfers = " + abortedSrvTransfers;
	}
	
	
}
