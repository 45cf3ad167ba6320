/*
 * Checked exception carrying the hash that was found and the one that was expected. Its message
 * reads "Found X but expected Y", built from each key's toString, and both keys are available
 * through getters.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

public class HashMismatchException extends Exception {
	
	private HashKey found;

	private HashKey expected;

	public HashMismatchException(HashKey found, HashKey expected) {
		super(new StringBuilder().append("Found ").append(found).append(
				" but expected ").append(expected).toString());
		this.found = found;
		this.expected = expected;
	}

	public HashKey getFound() {
		return found;
	}

	public HashKey getExpected() {
		return expected;
	}

}
