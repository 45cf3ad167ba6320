/*
 * Cursor whose range bounds are set separately; it reports its position and tests whether a
 * network address is accepted.
 */
package com.lanladex.obfuscated;

/**
 * Cursor on a range.
 */
public interface RangeCursor {

	public int getPosition();

	public void setStart(int start);

	public void setEnd(int end);

	public boolean accepts(NetworkAddress addr);
}
