package com.lanladex.obfuscated;

/**
 * A mutable integer value with a finish call.
 */
public interface CounterHandle {
	int getValue();

	void setValue(int value);

	void finish();

}
