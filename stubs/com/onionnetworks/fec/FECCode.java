// Stand-in for com.onionnetworks.fec.FECCode of the OnionNetworks FEC library, which no registry
// serves: a systematic (n, k) erasure code. The first k of the n packets are the source packets
// themselves; any k distinct packets of the n rebuild the source.
package com.onionnetworks.fec;

import com.onionnetworks.util.Buffer;

/**
 * The generator matrix is G = V * inverse(V_k), where V is the n x k Vandermonde matrix over the
 * field points 0, 1, ..., n-1 and V_k its first k rows. Its first k rows are the identity, and any
 * k rows of it are invertible, since any k rows of V are.
 */
public abstract class FECCode {

	protected final int k;
	protected final int n;
	final GaloisField field;

	/** inverse(V_k): a repair row is its Vandermonde row times this. */
	private final int[][] topInverse;
	private final long topInverseSum;
	/** Repair rows k..n-1 of G, built when first used. */
	private final int[][] repairRows;

	FECCode(GaloisField field, int k, int n) {
		if (k <= 0 || n < k || n > field.size) {
			throw new IllegalArgumentException("k=" + k + ", n=" + n + " not possible in GF(2^" + field.bits + ")");
		}
		this.field = field;
		this.k = k;
		this.n = n;
		int[][] top = new int[k][];
		for (int i = 0; i < k; i++) {
			top[i] = field.vandermondeRow(i, k);
		}
		topInverse = field.invert(top);
		topInverseSum = matrixSum(topInverse);
		repairRows = new int[n - k][];
	}

	/** Bytes per field symbol. */
	abstract int symbolSize();

	/** dst ^= c * src, symbol by symbol; c != 0. */
	abstract void addMul(byte[] dst, int dstOff, byte[] src, int srcOff, int len, int c);

	/** Row index of G (k entries). */
	private int[] row(int index) {
		if (index < k) {
			int[] r = new int[k];
			r[index] = 1;
			return r;
		}
		synchronized (repairRows) {
			int[] r = repairRows[index - k];
			if (r == null) {
				r = field.mulRow(field.vandermondeRow(index, k), topInverse);
				repairRows[index - k] = r;
			}
			return r;
		}
	}

	/**
	 * Fills repair[i] with packet index[i] of the code word of the k source packets src. Indices
	 * below k copy a source packet.
	 */
	public void encode(Buffer[] src, Buffer[] repair, int[] index) {
		if (src.length < k) {
			throw new IllegalArgumentException("need " + k + " source packets, got " + src.length);
		}
		for (int i = 0; i < index.length; i++) {
			int id = index[i];
			checkIndex(id);
			Buffer dst = repair[i];
			int len = dst.len;
			checkLength(len);
			if (id < k) {
				checkSameLength(src[id], len);
				System.arraycopy(src[id].b, src[id].off, dst.b, dst.off, len);
				continue;
			}
			int[] coef = row(id);
			byte[] acc = new byte[len];
			for (int j = 0; j < k; j++) {
				checkSameLength(src[j], len);
				if (coef[j] != 0) {
					addMul(acc, 0, src[j].b, src[j].off, len, coef[j]);
				}
			}
			System.arraycopy(acc, 0, dst.b, dst.off, len);
		}
	}

	/**
	 * Rebuilds the source from the first k packets of pkts, whose code word indices are in index
	 * (k distinct ones). On return pkts[j] holds source packet j for j < k.
	 */
	public void decode(Buffer[] pkts, int[] index) {
		if (pkts.length < k || index.length < k) {
			throw new IllegalArgumentException("need " + k + " packets, got " + Math.min(pkts.length, index.length));
		}
		int len = pkts[0].len;
		checkLength(len);
		int[] position = new int[k];
		java.util.Arrays.fill(position, -1);
		boolean inPlace = true;
		int[][] rows = new int[k][];
		byte[][] data = new byte[k][];
		for (int r = 0; r < k; r++) {
			int id = index[r];
			checkIndex(id);
			checkSameLength(pkts[r], len);
			rows[r] = row(id);
			data[r] = new byte[len];
			System.arraycopy(pkts[r].b, pkts[r].off, data[r], 0, len);
			if (id < k) {
				if (position[id] >= 0) {
					throw new IllegalArgumentException("packet index " + id + " given twice");
				}
				position[id] = r;
			}
			if (id != r) {
				inPlace = false;
			}
		}
		if (inPlace) {
			return;
		}
		// Raises IllegalArgumentException for a repeated repair index.
		int[][] decodeMatrix = field.invert(rows);
		for (int j = 0; j < k; j++) {
			Buffer dst = pkts[j];
			if (position[j] >= 0) {
				System.arraycopy(data[position[j]], 0, dst.b, dst.off, len);
				continue;
			}
			byte[] acc = new byte[len];
			int[] coef = decodeMatrix[j];
			for (int r = 0; r < k; r++) {
				if (coef[r] != 0) {
					addMul(acc, 0, data[r], 0, len, coef[r]);
				}
			}
			System.arraycopy(acc, 0, dst.b, dst.off, len);
		}
	}

	/**
	 * 0 when the field tables and the code's matrix are as they were built; otherwise the number
	 * of faults found.
	 */
	public int checkMemoryIntegrity() {
		int faults = field.checkTables();
		if (matrixSum(topInverse) != topInverseSum) {
			faults++;
		}
		return faults;
	}

	private static long matrixSum(int[][] m) {
		long sum = 0;
		for (int[] row : m) {
			for (int v : row) {
				sum = sum * 31 + v;
			}
		}
		return sum;
	}

	private void checkIndex(int id) {
		if (id < 0 || id >= n) {
			throw new IllegalArgumentException("packet index " + id + " not in 0.." + (n - 1));
		}
	}

	private void checkLength(int len) {
		if (len % symbolSize() != 0) {
			throw new IllegalArgumentException("packet length " + len + " is not a multiple of " + symbolSize());
		}
	}

	private static void checkSameLength(Buffer b, int len) {
		if (b.len != len) {
			throw new IllegalArgumentException("packets differ in length: " + b.len + " != " + len);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[k=" + k + ", n=" + n + ", GF(2^" + field.bits + ")]";
	}
}
