package com.lanladex.domain.content.filecontent.exception;

import com.lanladex.obfuscated.Fragment;
import com.lanladex.obfuscated.FragmentTupel;

/**
 * This exception could be thrown if a fragment hash is inconsistent with a previous hash
 */
public class InconsistentFragmentHashException extends Exception
{
	public FragmentTupel existing;
	public Fragment data;

	/**
	 * The message uses the values at construction; reassigning the public fields later does not
	 * change it.
	 */
	public InconsistentFragmentHashException(FragmentTupel existing, Fragment data)
	{
		super(existing + ", " + data);
		this.existing = existing;
		this.data = data;
	}
}
