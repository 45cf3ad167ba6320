package com.lanladex.obfuscated;

/**
 * Receives arrays of records.
 */
public interface ItemHandler2 extends RemoteErrorListener {
	/**
	 * Receives one batch of records at a time; errors arrive through the inherited listener.
	 */
	public void handleItems(DataRecord2[] records);
}
