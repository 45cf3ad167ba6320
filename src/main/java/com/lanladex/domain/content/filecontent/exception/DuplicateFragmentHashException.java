package com.lanladex.domain.content.filecontent.exception;

import com.lanladex.obfuscated.FragmentTupel;

/**
 * This exception is thrown to announce the matching of two fragment hashes
 */
public class DuplicateFragmentHashException extends Exception
{
	public final FragmentTupel existing;
	public final FragmentTupel toAdd;

	/**
	 * The message joins both tuples with ", "; both fields are final.
	 */
	public DuplicateFragmentHashException(FragmentTupel existing, FragmentTupel toAdd)
	{
		super(existing + ", " + toAdd);
		this.existing = existing;
		this.toAdd = toAdd;
	}
}
