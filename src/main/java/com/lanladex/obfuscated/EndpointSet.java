/*
 * Holds a set of network addresses built from fragments and address/number tuples, so a caller can
 * ask whether an endpoint is new and how many distinct endpoints there are. Every add and remove
 * first passes the address through withPort, so equality inside the set follows the rewritten
 * address whenever the test flag is on.
 */
package com.lanladex.obfuscated;

import java.util.HashSet;

public class EndpointSet implements Cloneable {
	HashSet entries;

	public EndpointSet() {
		this.entries = new HashSet();
	}

	/**
	 * HashSet.clone copies the set but not its elements, so a clone shares the address objects
	 * while adding or removing on its own.
	 */
	private EndpointSet(HashSet source) {
		this.entries = (HashSet) source.clone();
	}

	public void addEntry(FragmentTupel tuple) {
		this.entries.add(this.withPort(tuple.getAddress(),
				tuple.getNumber()));
	}

	/**
	 * Returns false when an equal address is already present, which lets a caller detect a
	 * repeated fragment.
	 */
	public boolean tryAdd(Fragment fragment) {
		return this.entries.add(this.withPort(fragment.getFragmentData(),
				fragment.getFragmentId()));
	}

	public void removeEntry(Fragment fragment) {
		this.entries.remove(this.withPort(fragment.getFragmentData(),
				fragment.getFragmentId()));
	}

	// in test mode the last address byte is replaced by the id
	private NetworkAddress withPort(NetworkAddress address, short id) {
		// Only the first three address bytes are kept and the short id is cut to its low eight
		// bits, for example id 300 becomes 44. The original port is kept.
		if (AppFlags.hasTestFlag()) {
			byte[] bytes = new byte[] { address.getBytes()[0],
					address.getBytes()[1], address.getBytes()[2], (byte) id };
			SimpleAddress simpleAddress = new SimpleAddress(bytes, address.getHostAddress()
					.getAddress().getPort());
			return new AddressedMessage(simpleAddress, (byte) 0);
		} else {
			return address;
		}
	}

	public EndpointSet clone() {
		return new EndpointSet(this.entries);
	}

	public int size() {
		return this.entries.size();
	}
}
