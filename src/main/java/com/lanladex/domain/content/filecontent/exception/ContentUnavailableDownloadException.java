package com.lanladex.domain.content.filecontent.exception;

/**
 * Thrown if no valid source of the content could be found
 */
public class ContentUnavailableDownloadException
		extends DownloadException
{
	/**
	 * No no-arg form, so callers must pass a message.
	 */
	public ContentUnavailableDownloadException(String message)
	{
		super(message);
	}
}
