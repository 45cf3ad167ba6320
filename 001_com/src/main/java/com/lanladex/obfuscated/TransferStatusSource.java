package com.lanladex.obfuscated;

/**
 * A message that exposes a selection and its row, column and depth counts.
 */
public interface TransferStatusSource extends Message {
	void setListener(Sendable notifier);

	ItemAttributes getSelection();

	int getRowCount();

	int getColumnCount();

	int getDepth();
}
