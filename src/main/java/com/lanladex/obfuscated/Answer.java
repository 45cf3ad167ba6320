package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;
import com.lanladex.common.addresses.EServiceType;
import com.lanladex.common.addresses.NoSuchServiceException;
import com.lanladex.rmi.exception.NoAddressAvailableException;

import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

/**
 * Where one server of a type is found, as the management server answers it: the server type, a
 * status byte (0 means not ready) and the server's address with its service ports.
 */
public class Answer {
	private final EServerType serverType;
	private final byte status;
	private final ServerEndpoints endpoints;

	/**
	 * A default entry: in test mode the type's local test address, else the management server's
	 * address, with the type's default ports.
	 */
	public Answer(EServerType serverType, byte status) {
		this(serverType, status, AppFlags.hasTestFlag() ? serverType.getLocalTestAddress(true, 0)
				: EServerType.getManagementServerAddress());
	}

	public Answer(EServerType serverType, byte status, String address) {
		this(serverType, status, new ServerEndpoints(new IpAddress(address), serverType));
	}

	public Answer(EServerType serverType, byte status, ServerEndpoints endpoints) {
		this.serverType = serverType;
		this.status = status;
		this.endpoints = endpoints;
	}

	public static Answer read(ByteBuffer buf) {
		EServerType serverType = EServerType.createFromData(buf);
		byte status = buf.get();
		return new Answer(serverType, status, new ServerEndpoints(buf));
	}

	public void toBytes(ByteBuffer buf) {
		serverType.toBytes(buf);
		buf.put(status);
		endpoints.toBytes(buf);
	}

	public EServerType getServerType() {
		return serverType;
	}

	public byte getStatus() {
		return status;
	}

	public IpAddress getAddress() {
		return endpoints.getAddress();
	}

	/**
	 * The first endpoint of the service, resolved.
	 */
	public InetSocketAddress getAddress(EServiceType service)
			throws UnknownHostException, NoAddressAvailableException, InterruptedException {
		Endpoint[] all;
		try {
			all = endpoints.endpointsFor(service);
		} catch (NoSuchServiceException e) {
			throw new NoAddressAvailableException(serverType + " has no " + service);
		}
		return new InetSocketAddress(endpoints.getAddress().getInetAddress(), all[0].getPort());
	}

	public Endpoint[] getEndpoints(EServiceType service) {
		try {
			return endpoints.endpointsFor(service);
		} catch (NoSuchServiceException e) {
			throw new IllegalArgumentException(serverType + " has no " + service, e);
		}
	}

	@Override
	public String toString() {
		return serverType + " (" + status + "): " + endpoints;
	}
}
