/*
 * Builds and holds the shared connection, transfer, file-list, share-budget and traffic services
 * from one ConnectionSettings and exposes them through accessors. The RttRateController is created
 * first because the transfer queue, file list and share budget are all built from it or from its
 * third value. The constructor then points the static socket-read, connection-thread and
 * send-progress hooks at this instance's TrafficMonitor. Later calls such as setStatus and
 * setPriority act on these same shared objects.
 */
package com.lanladex.obfuscated;

/**
 * Application-wide services provider.
 * 
 */
public class AppServices implements ItemAttributes {

	private RttRateController connectionControl;
	private TransferQueue transferQueue;
	private ShareBudget fileCache;
	private TrafficMonitor trafficMonitor;
	private FileView remoteDatabaseGate;

	public AppServices(ConnectionSettings settings) {
		this.connectionControl = new RttRateController(settings);
		this.transferQueue = new TransferQueueImpl(this.connectionControl
				.getThirdValue());
		this.remoteDatabaseGate = new FileListImpl(this.connectionControl);
		this.fileCache = new ShareBudget(connectionControl);
		this.trafficMonitor = new TrafficMonitor();
		SocketMessageReader.setListener(this.trafficMonitor);
		AbstractConnectionThread.defaultHandler = this.trafficMonitor;
		SocketConnection.setSendProgressListener(this.trafficMonitor);
	}

	public TransferQueue getTransferQueue() {
		return transferQueue;
	}

	/**
	 * Returns the {@link TrafficMonitor}.
	 */
	public TrafficMonitor getTrafficMonitor() {
		return this.trafficMonitor;
	}

	public WeightedSlot createPager(int minPageSize) {
		return new WeightedSlot(this.fileCache, minPageSize);
	}

	public void setPriority(int bandwidthBytesPerSec) {
		// Gives 90% of the bandwidth to the share budget, with integer division; for example, 1000
		// bytes/s gives 900 and 15 gives 13.
		int shareSize = bandwidthBytesPerSec * 9 / 10;
		this.fileCache.setAnnualShares(shareSize);
	}

	public int getCachedCount(int requestedMax) {
		return this.fileCache.computeBlockSize(requestedMax);
	}

	public ValueSet6 getOwnerId() {
		return this.connectionControl;
	}

	public boolean isShared() {
		return this.transferQueue.isDone();
	}

	public int getSessionState() {
		return this.connectionControl.getThirdValue();
	}

	public void setStatus(short transactionId) {
		// The queue priority is read from the controller only after the rtt update, so the queue
		// gets the value that follows this transaction.
		this.connectionControl.updateRtt(transactionId);
		this.transferQueue.setPriority(this.connectionControl.getThirdValue());
	}

	/**
	 * Returns the current rtt.
	 */
	public int getRevision() {
		return this.connectionControl.getCurrentRtt();
	}

	public FileView getCreated() {
		return this.fileCache.getAllocator();
	}

	public FileView getModified() {
		return this.remoteDatabaseGate;
	}

	public String getLabel() {
		return fileCache.toString();
	}

}
