/*
 * Holds one server's IP address and a set of service and port pairs. The set is filled either from
 * the default port table for a server type, shifted by an offset, or from a buffer. endpointsFor
 * turns the pairs for one service type into Endpoint objects. equals and hashCode compare the
 * address and the port set.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;
import com.lanladex.common.addresses.EServiceType;
import com.lanladex.common.addresses.NoSuchServiceException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Information object about where servers are listening:
 * 
 * Each server has one IP address but can have several TCP and UDP ports.
 */
public class ServerEndpoints {

	private static final Logger log = LoggerFactory
			.getLogger(ServerEndpoints.class);
	private final IpAddress address;
	private final Set ports;

	/**
	 * Is -1 after reading a version 1 buffer, since that form does not carry an offset.
	 */
	private final int portOffset;

	/**
	 * Create a datastructure holding Endpoints known by default.
	 * 
	 * @param server
	 */
	public ServerEndpoints(IpAddress address, EServerType server) {
		this(address, 0, server);
	}

	public ServerEndpoints(IpAddress address, int portOffset, EServerType server) {
		this.address = address;
		// Insertion order is kept, so toBytes and toString list ports in the order they were
		// added; equal pairs are stored once.
		this.ports = new LinkedHashSet();
		this.portOffset = portOffset;
		for (EServiceType service : EServiceType.values()) {
			try {
				// Services that this server type does not offer throw and are skipped. Each listed
				// port is shifted by portOffset, so port 4000 with offset 10 becomes 4010.
				int[] ints = EServerType.PORTS.getPorts(server, service);
				assert (ints.length == 1 || (portOffset == 0)) : "todo: support this case";
				for (int i : ints) {
					ports.add(new ServiceAddress(service, i
							+ portOffset));
				}
			} catch (NoSuchServiceException e) {

			}
		}

	}

	public ServerEndpoints(ByteBuffer buffer) {
		// Version 1 and 2 share the same layout, except that version 2 adds the offset as a
		// trailing int.
		int version = buffer.get();
		assert(version == 1 || version == 2) : "unknown version: " + version;
		this.address = new IpAddress(buffer);
		this.ports = new LinkedHashSet();
		int size = buffer.getInt();
		for (int i = 0; i < size; i++) {
			ports.add(new ServiceAddress(buffer));
		}
		if (version == 2)
			this.portOffset = buffer.getInt();
		else
			this.portOffset = -1;
		
	}

	public void toBytes(ByteBuffer buffer) {
		// Always writes version 1, so the offset is not written and reads back as -1.
		int version = 1;
		
		buffer.put((byte)version);
		address.toBytes(buffer);
		buffer.putInt(ports.size());
		for (Iterator iter = ports.iterator(); iter.hasNext();) {
			ServiceAddress endpoint = (ServiceAddress) iter.next();
			endpoint.toBytes(buffer);
		}
		if (version == 2)
			buffer.putInt(portOffset);
	}

	@Override
	public boolean equals(Object o) {
		ServerEndpoints cast = (ServerEndpoints) o;
		// Two instances match when their addresses are equal and their port sets have the same
		// size with one containing the other, in any order.
		return address.equals(cast.address) && ports.containsAll(cast.ports)
				&& (ports.size() == cast.ports.size());
	}

	@Override
	public int hashCode() {
		int result = address.hashCode();
		for (Iterator iter = ports.iterator(); iter.hasNext();) {
			ServiceAddress ep = (ServiceAddress) iter.next();
			// ORs the port hashes into the address hash; the result does not depend on order,
			// which matches equals.
			result |= ep.hashCode();
		}
		return result;
	}

	public IpAddress getAddress() {
		return address;
	}

	public Endpoint[] endpointsFor(EServiceType table)
			throws NoSuchServiceException {
		ArrayList list = new ArrayList(2);
		for (Iterator iter = ports.iterator(); iter.hasNext();) {
			ServiceAddress ep = (ServiceAddress) iter.next();
			if (ep.getServiceType() == table)
				list.add(new Endpoint(address, ep.getPort()));
		}
		// Throws, naming the address and the service, when no port matches.
		if (list.isEmpty())
			throw new NoSuchServiceException(this.address + ", "
					+ table.name());

		return (Endpoint[])list.toArray(new Endpoint[list.size()]);
	}

	@Override
	public String toString() {
		ArrayList result = new ArrayList();
		for (Iterator iter = ports.iterator(); iter.hasNext();) {
			ServiceAddress ep = (ServiceAddress) iter.next();
			result.add(ep.toString());
		}

		// as simple as possible
		StringBuilder s = new StringBuilder();
		// Prints the address followed by each port, separated by single spaces; the final trim
		// removes the trailing space.
		s.append(this.address + " ");
		for (Iterator iter = result.iterator(); iter.hasNext();) {
			String item = (String) iter.next();
			s.append(item + " ");
		}
		return s.toString().trim();
	}

}
