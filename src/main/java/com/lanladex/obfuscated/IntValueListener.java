package com.lanladex.obfuscated;

/**
 * Told of int amounts: onValueSet for one kind (e.g. bytes received), onValueCleared for the
 * other (e.g. bytes sent).
 */
public interface IntValueListener {

	void onValueSet(int value);

	void onValueCleared(int value);
}
