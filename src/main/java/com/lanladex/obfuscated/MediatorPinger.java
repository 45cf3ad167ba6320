/*
 * Runs a daemon thread that repeatedly checks whether a mediator is reachable and publishes the
 * known address to weakly registered listeners. While the last contact is under 30 seconds old, it
 * pings the node found last; otherwise it asks the network to find a mediator again. Every outcome
 * except an IOException goes through updateContact. That method stamps the contact time on
 * success, fires listeners when the address changes and wakes threads waiting on this object. The
 * loop ends only when the thread is interrupted.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;
import com.lanladex.data.net.internal.addressing.mediation.NoLivingNodeException;

import java.io.IOException;

/**
 * This class pings the mediator to verify that it is alive.
 */
public class MediatorPinger extends Thread {
	private final Network mediator;
	private final ArrayProvider pingRequest;
	private final WeakListenerRegistry listenerRegistry;
	private long lastContactTime;
	private SimpleAddress lastNode;
	private NetworkAddress address;
	private Throwable lastProblem;

	public MediatorPinger(final Network mediator,
			final NodeEventListener2 nodeEventListener) {
		super("Mediatorpinger");
		this.mediator = mediator;
		this.address = null;
		pingRequest = new ArrayProvider(nodeEventListener);
		listenerRegistry = new WeakListenerRegistry();
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (true) {
				try {
					// keeps the IOException handler valid for the compiler
					if (false) {
						throw (IOException) null;
					}
					final PeerLink peerLink = mediator.getOnlineNode();
					// Example: after a contact at t=0, the pings at roughly 7, 14, 21 and 28 s use
					// lastNode. A null reply does not refresh the time, so once 30 s have passed
					// without a reply the else branch searches afresh.
					if (isRecentlyContacted()) {
						final PingMessage response = mediator.getNodes().ping(lastNode, 1,
								7000);
						if (response != null) {
							// A reply from a node other than the current online node triggers a
							// reconnect; the contact is still recorded.
							if (!peerLink.getAddress().sameAddress(
									response.getPingSource())) {
								mediator.reconnect();
							}
							updateContact(peerLink, null);
						}
					} else {
						lastNode = mediator.findMediator(pingRequest);
						updateContact(peerLink, null);
					}
					Thread.sleep(7000);
				} catch (final NoLivingNodeException e) {
					// Losing the mediator sets the address to null, which makes isOnline false and
					// notifies listeners.
					updateContact(null, e);
					Thread.sleep(7000);
				} catch (final NotConnectedToNetworkException e) {
					updateContact(null, e);
					Thread.sleep(7000);
				} catch (final IOException e) {
					// An I/O failure only records the problem and leaves the address and contact
					// time untouched, then backs off for 30 s instead of 7.
					lastProblem = e;
					Thread.sleep(30000);
				}
			}
		} catch (final InterruptedException e) {
			// interrupted: stop pinging
		}
	}

	private void updateContact(final NetworkAddress address, final Throwable e) {
		lastProblem = e;
		if (e == null) {
			lastContactTime = Clock.now();
		}
		// Compares by reference, so listeners fire only when a different address object is stored,
		// including the change to or from null.
		if (this.address != address) {
			this.address = address;
			fireAddressChanged(address);
		}
		synchronized (this) {
			notifyAll();
		}
	}

	private void fireAddressChanged(final NetworkAddress address) {
		listenerRegistry.dispatchTo(new SubjectVisitor(this, address));
	}

	public void registerListener(final Notification listener) {
		listenerRegistry.addWeak(listener);
	}

	public boolean isOnline() {
		// we are online while a mediator address is known
		if (address != null) {
			return true;
		}
		return false;
	}

	private boolean isRecentlyContacted() {
		if (lastNode != null
				&& lastContactTime + 30000 > Clock.now()) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return getName() + ", address: "
				+ (address == null ? "offline" : address) + ", last contact "
				+ ByteFormat.formatDateOrTimeDefault(lastContactTime)
				+ ", last problem: " + lastProblem;
	}
}
