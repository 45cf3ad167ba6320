package com.lanladex.obfuscated;

/**
 * Told whether something it waits for is now available, e.g. whether a table has a checked row.
 */
public interface BooleanCallback2 {

	void setFlag(boolean activated);
}
