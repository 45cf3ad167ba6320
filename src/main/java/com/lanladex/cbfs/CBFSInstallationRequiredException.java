package com.lanladex.cbfs;

import com.lanladex.obfuscated.ComponentException;
import com.lanladex.obfuscated.DriveBackend;

/**
 * This exception signals that the CbFS drivers must be installed or updated
 */
public class CBFSInstallationRequiredException extends ComponentException
{

	public CBFSInstallationRequiredException(Throwable cause, boolean update)
	{
		super("CbFS", cause, update);
	}

	@Override
	public DriveBackend getType()
	{
		return DriveBackend.CBFS;
	}
}
