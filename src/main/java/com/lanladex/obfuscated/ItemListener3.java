package com.lanladex.obfuscated;

public interface ItemListener3 extends
		RemoteErrorListener {
	/**
	 * Callback taking the resulting item; errors arrive through RemoteErrorListener.
	 */
	void onAction(final ItemArrayMessage message);
}
