/*
 * Creates outgoing and incoming fragment transfers and registers each in a shared handler table,
 * from which remove later takes them out. Outgoing transfers get a rate limiter built from the
 * requested bandwidth and are handed to a message queue; incoming ones get a statistics pager from
 * the network services. The dispatcher built in the constructor uses the same table.
 */
package com.lanladex.obfuscated;

public class FragmentSender {
	private MessageDispatcher3 scheduler;
	private HandlerTable tracker;

	/**
	 * Hands the dispatcher to the connection manager after the shared setup; the other constructor
	 * does not enqueue it.
	 */
	public FragmentSender(SourceProvider source, ConnectionManager nm, HandlerTable tracker) {
		this(tracker, source.getSource());
		assert source != null;
		nm.enqueue(scheduler, 0);
	}

	public FragmentSender(HandlerTable tracker, Network services) {
		this.services = services;
		this.tracker = tracker;
		scheduler = new MessageDispatcher3(tracker);

	}

	public SendableTransfer sendFragment(Message senderManager, DataSource dataSource, BitVector bits,
			NetworkAddress target, MessageHeader hash, MessageHeader header, int initialWindow, int bandwidth, TaskCallback lostBlockHandler) {

		CounterHandle rl = createBackoff(bandwidth);

		SendableTransfer transfer = new SendableTransfer(this, dataSource, bits, target, hash, header, initialWindow, rl, lostBlockHandler);

		// Outgoing transfers are keyed by header, while createTransfer keys incoming senders by
		// hash, so remove needs the matching one.
		tracker.register(header, transfer);
		senderManager.enqueue(transfer);
		return transfer;
	}

	private CounterHandle createBackoff(int bandwidth) {
		return new RateLimiter(bandwidth);
	}

	public Sender createTransfer(NetworkAddress target, MessageHeader hash, MessageHeader header, int chunkSize,
			BlockHandler nodeShared) {
		return createTransfer(target, hash, header, chunkSize, null, null, 0, nodeShared, 10000);
	}

	public Sender createTransfer(NetworkAddress target, MessageHeader hash, MessageHeader header, int chunkSize,
			BitVector representation, BitVector available, int expectedFragments, BlockHandler nodeShared, int timeout) {

		WeightedSlot ns = services.getStatistics().createPager(10);

		Sender sender = new Sender(services, nodeShared, target, hash, header, chunkSize, ns, representation, available,
				expectedFragments, timeout);

		tracker.register(hash, sender);

		return sender;
	}

	public void remove(MessageHeader header) {
		tracker.remove(header);
	}

	public ItemAttributes getAttributes() {
		return this.services.getStatistics();
	}

	public HandlerTable getTracker() {
		return tracker;
	}

	public Network getServices() {
		return services;
	}

	private Network services;

}
