package com.lanladex.obfuscated;

/**
 * Told through onReset when the backup state it is attached to is reset.
 */
public interface AttachListener {
	void onReset();
}
