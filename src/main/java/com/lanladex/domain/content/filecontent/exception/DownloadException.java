package com.lanladex.domain.content.filecontent.exception;

/**
 * Superclass of exceptions that may occur during download
 */
public class DownloadException
		extends FileContentException
{
	/**
	 * Catching this covers every download-side subclass.
	 */
	public DownloadException()
	{
		super();
	}

	public DownloadException(String message)
	{
		super(message);
	}
}
