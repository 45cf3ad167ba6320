package com.lanladex.obfuscated;

/**
 * A message that exposes its statistics and its row, column and depth counts.
 */
public interface TransferStatusSource extends Message {
	void setListener(MessageHandler4 listener);

	ItemAttributes getStatistics();

	int getRowCount();

	int getColumnCount();

	int getDepth();
}
