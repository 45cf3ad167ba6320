/*
 * Holds two CipherParameters, fixed at construction, so they can be passed or returned as one
 * value.
 */
package com.lanladex.obfuscated;

public class ParameterPair {

	private CipherParameters first;
	private CipherParameters second;

	public ParameterPair(CipherParameters first, CipherParameters second) {
		this.first = first;
		this.second = second;
	}

	public CipherParameters getFirst() {
		return first;
	}

	public CipherParameters getSecond() {
		return second;
	}

}
