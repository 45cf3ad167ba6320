package com.lanladex.domain.content.filecontent.exception;

/**
 * thrown when the file was already uploaded
 */
public class FileAlreadyUploadedException
		extends UploadException
{
	public FileAlreadyUploadedException(String msg)
	{
		super(msg);
	}

	/**
	 * Leaves the message null.
	 */
	public FileAlreadyUploadedException()
	{

	}
}
