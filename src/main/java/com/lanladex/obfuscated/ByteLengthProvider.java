/*
 * Extends the Digest contract with a method that reports a length in bytes.
 */
package com.lanladex.obfuscated;

public interface ByteLengthProvider extends Digest
{
	public int getByteLength();
}
