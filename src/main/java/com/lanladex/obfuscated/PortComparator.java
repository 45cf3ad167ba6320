package com.lanladex.obfuscated;

import java.util.Comparator;

/**
 * Sorts endpoints by port in descending order.
 */
class PortComparator implements Comparator {
	final ProxyAddressSource owner;


	PortComparator (ProxyAddressSource owner) {
		this.owner = owner;
	}
	
	public int compareByPort(Endpoint p1, Endpoint p2) {
		// The subtraction cannot overflow for port values, which fit in 16 bits.
		return p2.getPort() - p1.getPort();
	}

	public int compare(Object p1, Object p2) {
		return compareByPort((Endpoint)p1, (Endpoint)p2);
	}

}
