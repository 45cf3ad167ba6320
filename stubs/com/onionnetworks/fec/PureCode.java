// Stand-in for com.onionnetworks.fec.PureCode of the OnionNetworks FEC library, which no registry
// serves: the systematic erasure code over GF(2^8) in Java, one byte per symbol, n <= 256.
package com.onionnetworks.fec;

public class PureCode extends FECCode {

	/** MUL[c][x] = c * x in GF(2^8). */
	private static final byte[][] MUL = new byte[256][256];
	static {
		for (int c = 0; c < 256; c++) {
			for (int x = 0; x < 256; x++) {
				MUL[c][x] = (byte) GaloisField.GF8.mul(c, x);
			}
		}
	}

	public PureCode(int k, int n) {
		super(GaloisField.GF8, k, n);
	}

	@Override
	int symbolSize() {
		return 1;
	}

	@Override
	void addMul(byte[] dst, int dstOff, byte[] src, int srcOff, int len, int c) {
		byte[] m = MUL[c];
		for (int i = 0; i < len; i++) {
			dst[dstOff + i] ^= m[src[srcOff + i] & 0xff];
		}
	}
}
