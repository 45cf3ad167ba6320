/*
 * An immutable span given by its start and length, paired with the URI it stands for.
 */
package com.lanladex.obfuscated;

public class UriRange {
	public final int start;
	public final int length;
	public final String uri;

	public UriRange (int start, int length, String uri) {
		this.start = start;
		this.length = length;
		this.uri = uri;
	}
}
