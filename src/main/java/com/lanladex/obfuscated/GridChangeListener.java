package com.lanladex.obfuscated;

/**
 * Told when one bit of a grid of bit rows changes: the bit of a block within a fragment's row.
 */
public interface GridChangeListener {

	/**
	 * @param cell the row (fragment) of the changed bit
	 * @param bit the bit (block) within the row
	 * @param set the new value of the bit
	 */
	void onCellChanged(int cell, int bit, boolean set);
}
