package com.lanladex.domain.content.filecontent.exception;

/**
 * Thrown if a download was requested, but the file was already downloaded
 */
public class AlreadyHereDownloadException
		extends DownloadException
{
}
