/*
 * Sorts endpoints by port, highest first: comparing port 80 with 443 returns 443 - 80 = 363,
 * placing 443 first.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

class PortComparator implements Comparator {
	final ProxyAddressSource owner;


	PortComparator (ProxyAddressSource owner) {
		this.owner = owner;
	}
	
	public int compareByPort(Endpoint endpoint1, Endpoint endpoint2) {
		return endpoint2.getPort() - endpoint1.getPort();
	}

	public int compare(Object o1, Object o2) {
		return compareByPort((Endpoint)o1, (Endpoint)o2);
	}

}
