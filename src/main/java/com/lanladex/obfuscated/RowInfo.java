package com.lanladex.obfuscated;

/**
 * Layout facts of one row of cells, shared by every cell placed in the row: the height of the
 * tallest cell and the preferred icon height of the row's icon cells.
 */
public class RowInfo {
	public int height;
	public int iconHeight;
}
