/*
 * Download exception whose only constructor sets the localized text under
 * Error.NoMoreConcurrentDownloadsAllowed.
 */
package com.lanladex.domain.content.filecontent.exception;

import com.lanladex.obfuscated.LocalizedMessages;

public class NoMoreConcurrentDownloadsAllowed extends DownloadException
{
	public NoMoreConcurrentDownloadsAllowed()
	{
		super(LocalizedMessages.getString("Error.NoMoreConcurrentDownloadsAllowed"));
	}
}
