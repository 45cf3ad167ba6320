package com.lanladex.domain.content.filecontent.exception;

/**
 * A generic exception class for download and upload problems
 */
public class FileContentException extends Exception
{
	/**
	 * Common parent of DownloadException and UploadException, so one catch handles both.
	 */
	public FileContentException()
	{

	}

	public FileContentException(String msg)
	{
		super(msg);
	}
}
