package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.data.NodeId;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the transfers that fetch the blocks of one fragment, from a server or from a storage
 * node. The router is the download's handler that requests, stores and schedules for them.
 * Blocks arrive as 1024-byte units.
 */
public abstract class AbstractTransferJob implements BlockHandler {

	private static final Logger log = LoggerFactory.getLogger(AbstractTransferJob.class);

	protected final DownloadBandwidthTracker bandwidthMonitor;

	protected final PacketRouter blocks;

	protected final HashKey transferKey;

	protected final FragmentTupel fragment;

	/**
	 * The flow of the request in progress, null when none is.
	 */
	protected FlowControl callback;

	private final ArrayList listeners = new ArrayList();

	private int level;

	private long transferStart = -1;

	private long transferredBytes;

	/**
	 * The block that arrived last, -1 before the first.
	 */
	private int blockIndex = -1;

	public AbstractTransferJob(DownloadBandwidthTracker bandwidthMonitor, PacketRouter blocks, HashKey transferKey, FragmentTupel fragment) {
		this.bandwidthMonitor = bandwidthMonitor;
		this.blocks = blocks;
		this.transferKey = transferKey;
		this.fragment = fragment;
	}

	public FragmentTupel getFragment() {
		return this.fragment;
	}

	/**
	 * The fragment a share request is made for.
	 */
	protected FragmentTupel getRequestInfo() {
		return this.fragment;
	}

	public abstract int getStateOrdinal();

	public synchronized void addListener(NodeListener listener) {
		this.listeners.add(listener);
	}

	protected void notifyStateChanged() {
		Object[] current;
		synchronized (this) {
			current = this.listeners.toArray();
		}
		for (int i = 0; i < current.length; i++) {
			((NodeListener) current[i]).onRefresh();
		}
	}

	/**
	 * A new transfer from the given node starts; the rate is measured from here.
	 */
	protected void registerStart(NodeId source) {
		this.transferStart = Clock.now();
		this.transferredBytes = 0;
	}

	/**
	 * One block arrived from the given node.
	 */
	protected void registerPut(NodeId source, int block) {
		this.transferredBytes += 1024;
		this.blockIndex = block;
	}

	public int getBlockIndex() {
		return this.blockIndex;
	}

	/**
	 * Bytes per second of the transfer in progress, 0 when there is none.
	 */
	public int getTransferRate() {
		if (this.callback == null || this.transferStart < 0) {
			return 0;
		}
		long elapsed = Math.max(1, Clock.now() - this.transferStart);
		return (int) (this.transferredBytes * 1000 / elapsed);
	}

	/**
	 * The level is read when a request is made, so a running request is paused to be made again
	 * with the new level.
	 */
	public void setLevel(int level) {
		if (level != this.level) {
			this.level = level;
			if (this.callback != null) {
				pause();
			}
		}
	}

	/**
	 * Ends the request in progress. Subclasses move their state back and return whether they did.
	 */
	public boolean pause() {
		endFlow();
		return true;
	}

	private void endFlow() {
		FlowControl flow = this.callback;
		this.callback = null;
		if (flow != null) {
			flow.end();
		}
	}

	/**
	 * The packets of a transfer (Sender): one 1024-byte unit of the fragment for each block of the
	 * file, as many as the download's block map has bits.
	 */
	public int getBlockSize(int totalFragments) {
		return this.blocks.getDefault().size();
	}

	/**
	 * The source stopped sending: the request is over.
	 */
	public void flushBlocks() {
		endFlow();
	}

	/**
	 * All blocks arrived: the request is over.
	 */
	public void checkIntegrity() {
		endFlow();
	}

	public void handleError(Object obj) {
		log.warn("Transfer of fragment " + this.fragment.getNumber() + " failed: " + obj);
		flushBlocks();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + this.fragment + ", rate " + ByteFormat.formatRate(getTransferRate());
	}
}
