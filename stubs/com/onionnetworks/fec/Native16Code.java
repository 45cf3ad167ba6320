// Stand-in for com.onionnetworks.fec.Native16Code of the OnionNetworks FEC library, which no
// registry serves. There is no native library here: it runs the Java GF(2^16) code of Pure16Code.
package com.onionnetworks.fec;

public class Native16Code extends Pure16Code {

	public Native16Code(int k, int n) {
		super(k, n);
	}
}
