/*
 * Upload exception for a file that is no longer present. Its localized message appends the given
 * path unless that path is null or "?". When a LocalFile2 is supplied, getMessage also appends the
 * file's path and its hasData, hasAllContent and isValid results, read fresh at each call.
 */
package com.lanladex.domain.content.filecontent.exception;

import com.lanladex.obfuscated.LocalFile2;
import com.lanladex.obfuscated.LocalizedMessages;

/**
 * thrown when the file was no longer here, when the upload was requested
 */
public class FileNotHereUploadException
		extends UploadException
{
	private LocalFile2 externalPath;

	public FileNotHereUploadException(String extPath)
	{
		super((extPath == null || extPath.equals("?")) ? LocalizedMessages.getString("Error.FileNotHereUploadException.FindFile") : (LocalizedMessages.getString("Error.FileNotHereUploadException.FindFile") + " " + extPath));
	}

	public FileNotHereUploadException(String extPath, LocalFile2 localFile)
	{
		this(extPath);
		this.externalPath = localFile;
	}

	@Override
	public String getMessage()
	{
		String s = super.getMessage();
		// Only the two-argument constructor sets this, so the one-argument form returns just the
		// plain message.
		if (externalPath != null)
		{
			s += " (ext path: " + externalPath.getFilePath(null) + " has external: " + externalPath.hasData() + " is in local cache: " + externalPath.hasAllContent() + " is valid: " + externalPath.isValid() + ")";
		}
		return s;
	}
}
