// Stand-in for com.onionnetworks.fec.Pure16Code of the OnionNetworks FEC library, which no
// registry serves: the systematic erasure code over GF(2^16) in Java, two bytes (big-endian) per
// symbol, n <= 65536.
package com.onionnetworks.fec;

public class Pure16Code extends FECCode {

	public Pure16Code(int k, int n) {
		super(GaloisField.GF16, k, n);
	}

	@Override
	int symbolSize() {
		return 2;
	}

	@Override
	void addMul(byte[] dst, int dstOff, byte[] src, int srcOff, int len, int c) {
		int[] exp = field.exp;
		int[] log = field.log;
		int logC = log[c];
		for (int i = 0; i < len; i += 2) {
			int s = ((src[srcOff + i] & 0xff) << 8) | (src[srcOff + i + 1] & 0xff);
			if (s != 0) {
				int p = exp[log[s] + logC];
				dst[dstOff + i] ^= (byte) (p >>> 8);
				dst[dstOff + i + 1] ^= (byte) p;
			}
		}
	}
}
