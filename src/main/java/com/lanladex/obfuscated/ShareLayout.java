/*
 * Holds parallel indices and shares arrays, a stride and a systematic flag. The three-argument
 * constructor numbers the shares 0 to n-1.
 */
package com.lanladex.obfuscated;

public class ShareLayout {
	private int[] indices, shares;
	private int stride;
	private boolean systematic;

	public ShareLayout(int[] indices, int[] shares, int stride, boolean systematic) {
		this.indices = indices;
		this.shares = shares;
		this.stride = stride;
		this.systematic = systematic;
	}

	public ShareLayout(int[] shares, int stride, boolean systematic) {
		this(identityArray(shares.length), shares, stride, systematic);
	}

	public boolean isSystematic() {
		return systematic;
	}

	public int getStride() {
		// A stored stride of 0 is reported as 1, so callers never receive a zero stride.
		return stride == 0 ? 1 : stride;
	}

	/**
	 * Returned as stored, without copying, so changes made through the array alter this layout.
	 */
	public int[] getIndices() {
		return indices;
	}

	public int[] getShares() {
		return shares;
	}

	private static int[] identityArray(int length) {
		int[] array = new int[length];
		for (int i = 0; i < array.length; i++) {
			array[i] = i;
		}
		return array;
	}

}
