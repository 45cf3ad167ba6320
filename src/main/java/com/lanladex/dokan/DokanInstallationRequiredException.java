package com.lanladex.dokan;

import com.lanladex.obfuscated.ComponentException;
import com.lanladex.obfuscated.DriveBackend;

/**
 * This exception signals that the Dokan module must be installed or updated
 */
public class DokanInstallationRequiredException extends ComponentException
{

	/**
	 * Uses the same component name "Dokan" as DokanInstallation.
	 */
	public DokanInstallationRequiredException(Throwable cause, boolean update)
	{
		super("Dokan", cause, update);
	}

	@Override
	public DriveBackend getType()
	{
		return DriveBackend.DOKAN;
	}
}
