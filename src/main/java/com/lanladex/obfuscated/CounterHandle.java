/*
 * Exposes an integer rate that can be read and set, plus a finish call.
 */
package com.lanladex.obfuscated;

public interface CounterHandle {
	int getRate();

	void setRate(int value);

	void finish();

}
