// Part of the stand-in for the OnionNetworks FEC library (com.onionnetworks.fec), which no
// registry serves: arithmetic in GF(2^8) and GF(2^16) and the matrix work of the codes.
package com.onionnetworks.fec;

final class GaloisField {

	/** GF(2^8) over x^8+x^4+x^3+x^2+1. */
	static final GaloisField GF8 = new GaloisField(8, 0x11D);
	/** GF(2^16) over x^16+x^12+x^3+x+1. */
	static final GaloisField GF16 = new GaloisField(16, 0x1100B);

	final int bits;
	/** Number of elements, 2^bits. */
	final int size;
	/** exp[i] = g^i for 0 <= i < 2*(size-1), so a sum of two logs needs no reduction. */
	final int[] exp;
	/** log[x] for x != 0; log[0] is unused. */
	final int[] log;
	/** Checksum of exp and log taken when they were built. */
	private final long tableSum;

	private GaloisField(int bits, int poly) {
		this.bits = bits;
		this.size = 1 << bits;
		int order = size - 1;
		exp = new int[2 * order];
		log = new int[size];
		int x = 1;
		for (int i = 0; i < order; i++) {
			if (i > 0 && x == 1) {
				throw new IllegalStateException("polynomial 0x" + Integer.toHexString(poly) + " is not primitive");
			}
			exp[i] = x;
			log[x] = i;
			x <<= 1;
			if ((x & size) != 0) {
				x ^= poly;
			}
		}
		for (int i = order; i < exp.length; i++) {
			exp[i] = exp[i - order];
		}
		tableSum = tableChecksum();
	}

	int mul(int a, int b) {
		if (a == 0 || b == 0) {
			return 0;
		}
		return exp[log[a] + log[b]];
	}

	int inverse(int a) {
		if (a == 0) {
			throw new ArithmeticException("zero has no inverse");
		}
		return exp[(size - 1 - log[a]) % (size - 1)];
	}

	/** a^e for e >= 0, with 0^0 = 1. */
	int pow(int a, int e) {
		if (e == 0) {
			return 1;
		}
		if (a == 0) {
			return 0;
		}
		return exp[(int) (((long) log[a] * e) % (size - 1))];
	}

	/** Number of exp/log entries that no longer agree with each other or with their checksum. */
	int checkTables() {
		int faults = 0;
		for (int x = 1; x < size; x++) {
			if (exp[log[x]] != x) {
				faults++;
			}
		}
		if (tableChecksum() != tableSum) {
			faults++;
		}
		return faults;
	}

	private long tableChecksum() {
		long sum = 0;
		for (int i = 0; i < exp.length; i++) {
			sum = sum * 31 + exp[i];
		}
		for (int i = 0; i < log.length; i++) {
			sum = sum * 31 + log[i];
		}
		return sum;
	}

	/** Row i of the n x k Vandermonde matrix over the points 0, 1, 2, ...: row[j] = i^j. */
	int[] vandermondeRow(int i, int k) {
		int[] row = new int[k];
		for (int j = 0; j < k; j++) {
			row[j] = pow(i, j);
		}
		return row;
	}

	/**
	 * Inverts a square matrix by Gauss-Jordan elimination. Throws IllegalArgumentException if it is
	 * singular.
	 */
	int[][] invert(int[][] m) {
		int k = m.length;
		int[][] a = new int[k][];
		int[][] inv = new int[k][k];
		for (int i = 0; i < k; i++) {
			a[i] = m[i].clone();
			inv[i][i] = 1;
		}
		for (int col = 0; col < k; col++) {
			int pivot = col;
			while (pivot < k && a[pivot][col] == 0) {
				pivot++;
			}
			if (pivot == k) {
				throw new IllegalArgumentException("matrix is singular");
			}
			if (pivot != col) {
				int[] t = a[pivot]; a[pivot] = a[col]; a[col] = t;
				t = inv[pivot]; inv[pivot] = inv[col]; inv[col] = t;
			}
			int f = inverse(a[col][col]);
			if (f != 1) {
				scaleRow(a[col], f);
				scaleRow(inv[col], f);
			}
			for (int r = 0; r < k; r++) {
				int c = a[r][col];
				if (r != col && c != 0) {
					addScaledRow(a[r], a[col], c);
					addScaledRow(inv[r], inv[col], c);
				}
			}
		}
		return inv;
	}

	private void scaleRow(int[] row, int f) {
		for (int j = 0; j < row.length; j++) {
			row[j] = mul(row[j], f);
		}
	}

	/** dst += c * src (addition is XOR). */
	private void addScaledRow(int[] dst, int[] src, int c) {
		for (int j = 0; j < dst.length; j++) {
			dst[j] ^= mul(src[j], c);
		}
	}

	/** row (1 x k) times m (k x k). */
	int[] mulRow(int[] row, int[][] m) {
		int k = row.length;
		int[] r = new int[m[0].length];
		for (int j = 0; j < k; j++) {
			int c = row[j];
			if (c != 0) {
				addScaledRow(r, m[j], c);
			}
		}
		return r;
	}
}
