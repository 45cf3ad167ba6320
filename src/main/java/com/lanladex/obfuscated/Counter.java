/*
 * Holds a count that starts at one and rises by one per increment.
 */
package com.lanladex.obfuscated;

public class Counter {

	private int count = 1;

	private int unusedValue = 0;

	public Counter() {

	}

	public void increment() {
		count++;
	}
}
