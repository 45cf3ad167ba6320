/*
 * Bit vector read in 16-bit pairs, two bytes per index. fill sets both bytes of pair i to all
 * ones. isNotFull and hasValue test the two bytes directly while pair i lies inside the array.
 * Beyond that, they check single bits from i*16 up to size(); for example, i = 3 covers bytes 6
 * and 7.
 */
package com.lanladex.obfuscated;

public class PairBitSet extends BitVector {
	public  PairBitSet(int size, int count) {
		super(size, new byte[count * 2]);
	}
	public void fill(int i) {
		this.bits[i * 2] = (-1);
		this.bits[i * 2 + 1] = (-1);
	}
	public boolean isNotFull(int i) {
		if (i * 2 <= this.bits.length - 2) {
			return (this.bits[i * 2] == -1 && this.bits[i * 2 + 1] == -1) ? false : true;
		} else {
			for (int e = i * 2 * 8; e < this.size(); e++) {
				if (this.isSet(e) == false) {
					return true;
				}
			}
			return false;
		}
	}
	public boolean hasValue(int i) {
		if (i * 2 <= this.bits.length - 2) {
			return (this.bits[i * 2] == 0 && this.bits[i * 2 + 1] == 0) ? false : true;
		} else {
			for (int e = i * 2 * 8; e < this.size(); e++) {
				if (this.isSet(e) == true) {
					return true;
				}
			}
			return false;
		}
	}
}
