/*
 * Shared empty sequence instances, plus a helper that copies a record into a new sequence unless
 * it is empty.
 */
package com.lanladex.obfuscated;

class EmptyCollections
{

	static final IndefiniteLengthSequence EMPTY_SEQUENCE = new IndefiniteLengthSequence();
	static final IndefiniteSequence EMPTY_INDEFINITE_SEQUENCE = new IndefiniteSequence();

	static IndefiniteLengthSequence copyOrEmpty(EmptyBaseRecord basename)
	{
		// A size below one returns the same EMPTY_SEQUENCE each time instead of allocating; a null
		// argument throws NullPointerException.
		return basename.size() < 1 ? EMPTY_SEQUENCE : new IndefiniteLengthSequence(basename);
	}
}
