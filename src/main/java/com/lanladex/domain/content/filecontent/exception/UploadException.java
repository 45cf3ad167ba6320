package com.lanladex.domain.content.filecontent.exception;

/**
 * Superclass of exceptions that may occur during upload
 */
public class UploadException
		extends FileContentException
{
	/**
	 * Catching this covers FileAlreadyUploadedException and FileNotHereUploadException.
	 */
	public UploadException(String msg)
	{
		super(msg);
	}

	public UploadException()
	{
	}
}
