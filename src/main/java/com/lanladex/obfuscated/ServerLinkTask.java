package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

// NodeManager's storage-node monitor: PacketHandler and TickSenderThread take this node's id from it, NodeManager asks whether the node is online; it also keeps the online rate in the online time log.
public class ServerLinkTask implements Runnable {

	/** The check runs about every five minutes; the log keeps at most one sample an hour. */
	private static final int PERIOD_MS = 5 * 60 * 1000;

	private final NodeManager frontend;
	private final OnlineTimeLog onlineTimeLog;
	private final AppContext2 context;

	private int checks;
	private int onlineChecks;
	private volatile boolean online;

	public ServerLinkTask(NodeManager frontend, OnlineTimeLog onlineTimeLog, AppContext2 context) {
		this.frontend = frontend;
		this.onlineTimeLog = onlineTimeLog;
		this.context = context;
		TaskScheduler.scheduleSoon(this);
	}

	public void run() {
		check();
		TaskScheduler.instance.scheduleJittered(PERIOD_MS, PERIOD_MS, this);
	}

	/**
	 * The node counts as online while the connection is up and a storage node is open; the online
	 * rate is the share of checks it was online.
	 */
	private void check() {
		online = frontend.getConnectionManager().isOnline() && frontend.getDispatcher().hasStorageNode();
		synchronized (this) {
			checks++;
			if (online) {
				onlineChecks++;
			}
			onlineTimeLog.recordSample(context, ServerClock.currentServerMillis(), (double) onlineChecks / checks);
		}
	}

	/**
	 * Runs one extra check soon; the periodic checks go on as before.
	 */
	public void scheduleNow() {
		TaskScheduler.scheduleSoon(this::check);
	}

	public boolean isOnline() {
		return online;
	}

	/**
	 * The storage node's id follows from this computer's address on the network, as for the nodes
	 * of other peers (NodeId.createDummyStorageNode); null while the node is not online. Throws
	 * NotConnectedToNetworkException when there is no connection.
	 */
	public NodeId getNodeId() {
		if (!online) {
			return null;
		}
		return NodeId.createDummyStorageNode(frontend.getSource().getOnlineNode().getAddress().getAddressBytes(), false);
	}
}
