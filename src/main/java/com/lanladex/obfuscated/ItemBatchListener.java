package com.lanladex.obfuscated;

/**
 * Receives the records of an ActionArrayMessage reply.
 */
public interface ItemBatchListener extends RemoteErrorListener {
	void receiveItems(DataRecord2[] items);
}
