// Stand-in for com.onionnetworks.fec.Native8Code of the OnionNetworks FEC library, which no
// registry serves. There is no native library here: it runs the Java GF(2^8) code of PureCode.
package com.onionnetworks.fec;

public class Native8Code extends PureCode {

	public Native8Code(int k, int n) {
		super(k, n);
	}
}
