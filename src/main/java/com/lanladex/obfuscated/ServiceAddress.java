package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServiceType;

import java.nio.ByteBuffer;

/**
 * A network service type together with a port.
 */
public class ServiceAddress {

	private EServiceType serviceType;
	private int port;

	public ServiceAddress(EServiceType serviceType, int port) {
		this.serviceType = serviceType;
		this.port = port;
		// Only checked when assertions are enabled; the port is written as a full int either way.
		assert port < 65534;
	}

	/**
	 * Reads the fields in the order toBytes writes them: service type first, then the port as a
	 * 4-byte int.
	 */
	public ServiceAddress(ByteBuffer buffer) {
		serviceType = EServiceType.createFromData(buffer);
		port = buffer.getInt();
	}

	public void toBytes(ByteBuffer buffer) {
		serviceType.toBytes(buffer);
		buffer.putInt(port);
	}

	@Override
    public int hashCode() {
		// Consistent with equals, because equal addresses always have equal ports.
		return port;
	}

	@Override
    public String toString() {
		return new StringBuilder().append("(").append(serviceType.toString().toLowerCase()).append(" ").append(port).append(")").toString();
	}

	@Override
    public boolean equals(Object obj) {
		// Throws ClassCastException for a different type and NullPointerException for null instead
		// of returning false.
		ServiceAddress sa = (ServiceAddress) obj;
		// the hash code uses only the port, so a port is expected to belong to one service type
		assert sa.port != port || sa.serviceType == serviceType;

		if (sa.serviceType == serviceType && sa.port == port) {
			return true;
		}
		return false;
	}

	public EServiceType getServiceType() {
		return serviceType;
	}

	public int getPort() {
		return port;
	}
}
