/*
 * Works out how this node can be reached from the Internet and returns a Connection for it.
 * detectLocalAddress first asks two ping servers which address they see and requires both to
 * agree. chooseRoute then tries, in turn, direct reachability, a UPnP port mapping and a
 * helper-assisted check to pick an address and a type code, and adjustAddressType may change that
 * code after one last ping. The timeout field is shared state: each ping server answer lowers it
 * to the smallest reported distance, and getTimeout reads it afterwards. A TaskProgressListener
 * receives status and detail text throughout, and done() once a result exists.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.NotConnectedToNetworkException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.data.net.internal.channel.AddressesDidNotMatchException;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import net.sbbi.upnp.impls.InternetGatewayDevice;
import net.sbbi.upnp.messages.UPNPResponseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for finding out what this node's external IP address and port is.
 *
 * This uses two ping servers.
 *
 */
public class ConnectionAnalyzer2 {
	private static final Logger log = LoggerFactory.getLogger(ConnectionAnalyzer2.class);

	private ConnectionSettings network;
	private final MessageRouter pingServers;
	private TaskProgressListener listener = null;
	/**
	 * Starts at Integer.MAX_VALUE and only shrinks through Math.min, so it holds the smallest
	 * distance seen in ping answers; the test path sets it to 10 instead.
	 */
	private int timeout;

	public ConnectionAnalyzer2(ConnectionSettings defaultNetwork, MessageRouter pingServers) {
		this(defaultNetwork, null, pingServers);
	}

	public ConnectionAnalyzer2(ConnectionSettings network, TaskProgressListener statusHandler,
			MessageRouter pingServers) {
		this.network = network;
		this.pingServers = pingServers;
		// A no-op listener replaces null, so reportProgress, reportDetail and done() never need a
		// null check.
		listener = statusHandler == null ? new NoOpProgressListener() : statusHandler;
		this.timeout = Integer.MAX_VALUE;
	}

	private void reportProgress(String message) {
		listener.setStatusText(message);
	}

	private void reportDetail(String message) {
		listener.setDetailText(message);
	}

	/**
	 * True when the address equals one assigned to any local interface; chooseRoute uses this to
	 * tell type 0 from type 1. A SocketException or Error while enumerating interfaces yields
	 * false.
	 */
	public static boolean isLocalAddress(InetAddress address) {
		try {
			Enumeration<NetworkInterface> enumIfaces = NetworkInterface.getNetworkInterfaces();
			while (enumIfaces.hasMoreElements()) {
				NetworkInterface iface = enumIfaces.nextElement();
				Enumeration<InetAddress> enumAddrs = iface.getInetAddresses();
				while (enumAddrs.hasMoreElements()) {
					InetAddress a1 = enumAddrs.nextElement();
					if (a1.equals(address)) {
						return true;
					}
				}
			}
		} catch (java.lang.Error ignore) {
			return false;
		} catch (SocketException e) {
			return false;
		}
		return false;
	}

	/**
	 * Returns the configured bind address, or else the first IPv4 address of a
	 * local network interface that is neither loopback, wildcard, link-local nor
	 * multicast.
	 *
	 * @param network
	 * @return
	 * @throws IOException
	 */
	public static String getInternalAddress(ConnectionSettings connectionSettings) throws IOException {
		// A configured bind address wins without looking at interfaces. A SocketException from the
		// enumeration propagates as an IOException, and an Error is wrapped into one.
		String bindAddress = connectionSettings.getBindAddress();
		if (bindAddress != null) {
			return bindAddress;
		}
		try {
			Enumeration<NetworkInterface> enumIfaces = NetworkInterface.getNetworkInterfaces();
			while (enumIfaces.hasMoreElements()) {
				NetworkInterface iface = enumIfaces.nextElement();
				Enumeration<InetAddress> enumAddrs = iface.getInetAddresses();
				while (enumAddrs.hasMoreElements()) {
					InetAddress a1 = enumAddrs.nextElement();
					if (a1 instanceof Inet4Address && (!a1.isLoopbackAddress() && !a1.isAnyLocalAddress()
							&& !a1.isLinkLocalAddress() && !a1.isMulticastAddress())) {
						return a1.getHostAddress();
					}
				}
			}
		} catch (java.lang.Error ex) {
			log.error("getInternalAddress", ex);
			throw (IOException) new IOException().initCause(ex);
		}
		// If we get here, no appropriate internal hostname was found.
		throw new IOException("No valid local internet address found"); //$NON-NLS-1$
	}

	/**
	 * Tries to detect the local address using UPnP to configure forwarding and static ping servers to get the current external port and address.
	 *
	 * @param localPort
	 * 			The local port to be reached on
	 * @param waitForServer
	 * 			If true, this method will only return if it has contacted two ping servers.
	 * 			If false, an exception is thrown when the ping servers are not reachable
	 * @return
	 * @throws NotConnectedToNetworkException
	 */
	public Connection detectLocalAddress(int localPort, boolean waitForServer)
			throws NotConnectedToNetworkException, TaskAbortedException, InterruptedException {
		// In test mode no server is contacted: the bind address and the given port become the
		// result with type 0. An UnknownHostException from building that address is rethrown as
		// ApplicationRuntimeException.
		if (AppFlags.hasTestFlag()) {
			try {
				timeout = 10;
				Connection result = new KeyBlob(new SimpleAddress(network.getBindAddress(), localPort), (byte) 0);
				reportProgress(result.toString());
				listener.done();
				return result;
			} catch (UnknownHostException e) {
				throw new ApplicationRuntimeException("You must provide a bind address when running in the test network", e);
			}
		}

		reportProgress(LocalizedMessages.getString("ConnectionAnalyzer.1")); //$NON-NLS-1$

		SimpleAddress ping1address = null;
		SimpleAddress ping2address = null;
		// With waitForServer false, the first pass either fills both addresses or throws, so the
		// loop runs once. With true, server A blocks until it answers and server B is tried once;
		// a failure of B restarts the loop from A.
		while (ping1address == null || ping2address == null) {
			ping1address = queryPingServer(waitForServer, EServerType.PING_A, "A");
			try {
				ping2address = queryPingServer(false, EServerType.PING_B, "B");
			} catch(NotConnectedToNetworkException e) {
				if (waitForServer) {
					log.info("Restarting with ping server a because of: " + e.toString());
					continue;
				}
				throw e;
			}
		}

		// Both servers must report matching addresses; otherwise AddressesDidNotMatchException is
		// thrown before any route is chosen.
		if (!ping1address.sameAddress(ping2address)) {
			throw new AddressesDidNotMatchException(ping1address, ping2address);
		}

		assert ping1address.getInetAddress().equals(ping2address.getInetAddress()) :
			LocalizedMessages.getString("ConnectionAnalyzer.notsame", ping1address, ping2address); //$NON-NLS-1$
		// ping1address is the external address and port seen by server A, which chooseRoute
		// compares with localPort.
		AddressedMessage leastFringeAddr = chooseRoute(ping1address, localPort);
		// For example, if the route gave type 1 but the final ping to that address gets no reply
		// within 500, the type becomes 5.
		byte adjustAddressType = adjustAddressType(leastFringeAddr.getAddress(), leastFringeAddr.getType());
		if (AppState.isReportingEnabled()) {
			int frontendId = DataApplication.getCurrentFrontend().getMachineId().getId();
			String ip = ping1address.getInetAddress().getHostAddress();
			int port1 = ping1address.getPort();
			int port2 = ping2address.getPort();
			Analytics.track(new MachineRegistration(frontendId, ip, port1, port2, adjustAddressType));
		}
		Connection result = PeerLink.create(leastFringeAddr.getAddress(), adjustAddressType);
		log.info("Local address is: {}", result);
		listener.done();
		return result;
	}

	/**
	 * Determines how this node can be reached from outside and the matching address type.
	 *
	 * @param localAddress
	 * @param localPort
	 * @return
	 */
	private AddressedMessage chooseRoute(SimpleAddress localAddress, int localPort) {
		// All probes go through ping server A, and the checks run from cheapest to costliest:
		// direct reach on localPort, then reach on the externally seen port, then a UPnP mapping
		// followed by a new probe, then the helper check (type 2), else type 3.
		SimpleAddress pingA = pingServers.lookupFrontend(EServerType.PING_A);

		if (canReachDirectly(pingA, localPort)) {
			// Keeps the external IP but uses the local port, since that is the port the probe just
			// reached.
			SimpleAddress beaconAddr = new SimpleAddress(localAddress.getAddressBytes(), localPort);
			reportDetail(LocalizedMessages.getString("ConnectionAnalyzer.acceptConn", beaconAddr)); //$NON-NLS-1$
			byte addressType = (byte) (isLocalAddress(beaconAddr.getInetAddress()) ? 0 : 1);
			return new AddressedMessage(beaconAddr, addressType);
		}
		// Skipped when the external port equals the local one, because the step above already
		// probed it. For example, with local port 5000 and an external port of 61234 seen by the
		// server, 61234 is probed here.
		if (localPort != localAddress.getPort() && canReachDirectly(pingA, localAddress.getPort())) {
			reportDetail(LocalizedMessages.getString("ConnectionAnalyzer.acceptConn", localAddress));
			return new AddressedMessage(localAddress, (byte) 1);
		}

		boolean port_forwarding = configureUpnp(localPort);
		// A mapping alone is not enough; only a new probe on localPort after UPnP confirms that
		// the port is reachable.
		boolean assignPortToTimeoutHelper = port_forwarding && canReachDirectly(pingA, localPort);
		if (AppState.isReportingEnabled()) {
			long frontendId = DataApplication.getCurrentFrontend().getMachineId().getId();
			String ip = localAddress.getInetAddress().getHostAddress();
			Analytics.track(new MachineAddressMessage(frontendId, ip, port_forwarding, assignPortToTimeoutHelper));
		}
		byte addressType;
		if (port_forwarding && assignPortToTimeoutHelper) {
			// everything reachable on same address and port, no further worries
			reportDetail(LocalizedMessages.getString("ConnectionAnalyzer.accept", localAddress)); //$NON-NLS-1$
			addressType = 1;
			SimpleAddress beaconAddr = new SimpleAddress(localAddress.getAddressBytes(), localPort);
			return new AddressedMessage(beaconAddr, addressType);
		}

		// The fallback returns the address as seen by the ping server: type 2 if the helper check
		// passes, 3 otherwise.
		if (isReachableFromOutside(pingA)) {
			reportDetail(LocalizedMessages.getString("ConnectionAnalyzer.acceptFromAddress", localAddress)); //$NON-NLS-1$
			addressType = 2;
			return new AddressedMessage(localAddress, addressType);
		}
		reportDetail(LocalizedMessages.getString("ConnectionAnalyzer.notaccept", localAddress)); //$NON-NLS-1$
		addressType = 3;
		return new AddressedMessage(localAddress, addressType);
	}

	private byte adjustAddressType(SimpleAddress address, byte addressType) {
		// Types 2 and 3 are returned unchanged. Types 0 and 1 are re-checked by pinging the chosen
		// address itself, and a missing reply turns them into 5.
		if (addressType == 2 || addressType == 3) {
			return addressType;
		}

		PingMessage pingResponse = pingServers.ping(address, 7, 500);
		if (pingResponse == null) {
			return 5;
		}
		return addressType;
	}

	private boolean configureUpnp(int port) {
		try {
			reportDetail(LocalizedMessages.getString("OwnAddressDetector.tryrouter")); //$NON-NLS-1$
			log.info("Trying to configure connection using UPnP");

			InternetGatewayDevice[] devices = InternetGatewayDevice.getDevices(1000);
			// A null device array is treated as no gateway found, and the method returns false
			// without probing.
			if (devices == null) {
				reportDetail(LocalizedMessages.getString("OwnAddressDetector.router.notfound")); //$NON-NLS-1$
				log.info("No Internet Gateway Device found");
				return false;
			}
			log.info("Found {} UPnP routers", devices.length);

			// b ORs the results over all gateways, so one accepted mapping on any device is enough
			// to return true.
			boolean b = false;
			for (InternetGatewayDevice igd : devices) {
				reportDetail(LocalizedMessages.getString("OwnAddressDetector.router.found", //$NON-NLS-1$
						igd.getIGDRootDevice().deviceDefLoc));

				// try to delete a previous port mapping if it exists
				try {
					// Any existing UDP mapping for the port is removed first. Failures here are
					// ignored so that adding the mapping is still attempted.
					if (igd.getSpecificPortMappingEntry(null, port, "UDP") != null) {
						igd.deletePortMapping(null, port, "UDP");
					}

				} catch (IOException e) {
					// ignored
				} catch (UPNPResponseException e) {
					// ignored
				}

				// Maps the same port number to the address from getInternalAddress. An IOException
				// from that lookup leaves the loop and falls into the catch below, which returns
				// false.
				b |= igd.addPortMapping("Example UPnP", "UDP", null, port, getInternalAddress(network), port, 0);
				log.info("Could add port mapping on device {}: {}", igd.toString(), b);
			}
			if (b) {
				reportDetail(LocalizedMessages.getString("OwnAddressDetector.port.ok")); //$NON-NLS-1$
			} else {
				reportDetail(LocalizedMessages.getString("OwnAddressDetector.port.notok")); //$NON-NLS-1$
			}

			return b;
		} catch (IOException e) {
			reportDetail(LocalizedMessages.getString("OwnAddressDetector.router.error", e.getMessage())); //$NON-NLS-1$
		} catch (UPNPResponseException e) {
			reportDetail(LocalizedMessages.getString("OwnAddressDetector.router.error", e.getMessage())); //$NON-NLS-1$
		} catch (Throwable e) {
			reportDetail(LocalizedMessages.getString("OwnAddressDetector.router.error", e.getMessage())); //$NON-NLS-1$
		}
		return false;
	}

	private SimpleAddress queryPingServer(boolean waitForServer, EServerType pingServer, String serverName)
			throws NotConnectedToNetworkException {
		// Passing true lets this answer lower the shared timeout.
		SimpleAddress pingAddress = fetchPingAddress(pingServer, true);
		if (pingAddress == null) {
			if (!waitForServer) {
				throw new NotConnectedToNetworkException("Could not contact ping server " + serverName);
			}
			log.info("Could not ping server {}, starting to poll until connected", serverName);
			// Blocks with no upper bound until the server answers.
			pingAddress = waitForPingServer(pingServer);
		}
		reportDetail(LocalizedMessages.getString("ConnectionAnalyzer.answerfromserver", serverName, pingAddress)); //$NON-NLS-1$
		return pingAddress;
	}

	private SimpleAddress fetchPingAddress(EServerType frontendType, boolean updateTimeout) {
		PingMessage result = pingServers.sendToServerType(frontendType, 7, 500);
		if(result == null) {
			return null;
		} else {
			if(updateTimeout) {
				// Example: with timeout at MAX_VALUE, an answer with distance 120 sets it to 120;
				// a later answer with 80 lowers it to 80, while one with 200 leaves it unchanged.
				timeout = Math.min(timeout,result.getDistance());
			}
			return result.getPingSource();
		}
	}

	/**
	 * Blocks until a ping server of the given type answers.
	 *
	 * @param frontEndType
	 * @return
	 */
	private SimpleAddress waitForPingServer(EServerType frontEndType) {
		PingMessage result = null;
		do {
			// Each attempt waits up to 10000 instead of 500, and the loop ends only when an answer
			// arrives.
			result = pingServers.sendToServerType(frontEndType, 7, 10000);
		} while(result == null);

		timeout = Math.min(timeout,result.getDistance());
		return result.getPingSource();
	}

	private boolean canReachDirectly(SimpleAddress address, int localPort) {
		// Any reply counts as reachable; null means none came within 500.
		PingMessage ping = pingServers.sendWithFlags(address, 7, 500, localPort,
				true, false);
		if(ping != null) {
			return true;
		}
		return false;
	}

	/**
	 * Tests whether another computer in the Internet can ping ours.
	 *
	 * @param pingA
	 * @return
	 */
	private boolean isReachableFromOutside(SimpleAddress pingA) {
		// The helper is pinged first. Server A is then sent a request that names the helper's
		// address, and only a reply to that request counts.
		SimpleAddress pingHelperAddress = pingServers.lookupFrontend(EServerType.PING_HP);
		pingServers.sendPings(pingHelperAddress,7,20);

		PingMessage response = pingServers.sendRequest(pingA, 7, 500, 0, pingHelperAddress);

		return response != null;
	}

	public int getTimeout() {
		// The assertion runs only when assertions are enabled; without them, a call before any
		// ping answer returns Integer.MAX_VALUE.
		assert timeout != Integer.MAX_VALUE;
		return timeout;
	}
}
