package com.lanladex.obfuscated;

/**
 * A number that names one request or transfer; two instances with the same number are equal, so
 * it can key a table of pending requests.
 */
public class SequenceNumber {

	private final int number;

	public SequenceNumber(int number) {
		this.number = number;
	}

	public int getNumber() {
		return number;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SequenceNumber && ((SequenceNumber) o).number == number;
	}

	@Override
	public int hashCode() {
		return number;
	}

	@Override
	public String toString() {
		return Integer.toString(number);
	}
}
