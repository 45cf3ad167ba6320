package com.lanladex.obfuscated;

import com.lanladex.data.net.internal.addressing.mediation.NoLivingNodeException;

// Network.findMediator needs it: takes candidate mediators from the server's list and pings them all; the live one that answers first is the mediator.
public class NodeLocator {

	/** How many candidates are asked for and pinged at once. */
	private static final int CANDIDATES = 5;

	/** The ping timeout, as MediatorPinger uses for its direct pings. */
	private static final int TIMEOUT_MS = 7000;

	private final MessageRouter router;

	public NodeLocator(MessageRouter router) {
		this.router = router;
	}

	/**
	 * Returns the reply of the candidate with the shortest round trip among those that answered;
	 * throws NoLivingNodeException when the list is empty or no candidate answers in time.
	 */
	public PingMessage findLiveNode(ArrayProvider candidates) throws NoLivingNodeException {
		NetworkAddress[] addresses = candidates.getItems(CANDIDATES);
		if (addresses == null || addresses.length == 0) {
			throw new NoLivingNodeException();
		}
		SimpleAddress[] targets = new SimpleAddress[addresses.length];
		for (int i = 0; i < addresses.length; i++) {
			targets[i] = addresses[i].getHostAddress().getAddress();
		}
		PingMessage best = null;
		for (PingMessage reply : router.sendToAll(targets, TIMEOUT_MS, 1)) {
			if (reply != null && (best == null || reply.getDistance() < best.getDistance())) {
				best = reply;
			}
		}
		if (best == null) {
			throw new NoLivingNodeException();
		}
		return best;
	}
}
