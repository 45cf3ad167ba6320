/*
 * Background thread that inserts each given URL into the target folder and names the new item
 * after the last segment of the URL's path. The checked failures it catches become
 * FeedbackException and are reported once through listener.onError. listener.done runs in every
 * case, including interruption.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.exception.QuotaExceededException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

class UrlDownloadThread2 extends Thread
{
	final ItemActions parent;

	UrlDownloadThread2(final ItemActions itemActions,
			final DialogParams lock, final URL[] downloadURLs,
			final ContextItem remoteFolderNode2)
	{
		parent = itemActions;
		listener = lock;
		urls = downloadURLs;
		targetFolder = remoteFolderNode2;
	}

	final private DialogParams listener;

	final private URL[] urls;

	final private ContextItem targetFolder;

	@Override
	public void run()
	{
		try
		{
			try
			{
				for(int i = 0; i < urls.length; i++)
				{
					final URL url = urls[i];
					try
					{
						// Called only to check the URL's syntax; a malformed URL stops the
						// remaining batch with a localized error that names it.
						url.toURI();
					}
					catch(URISyntaxException e)
					{
						throw new FeedbackException(
								LocalizedMessages.getString(
										"EditPasteAction.10", url), false);
					}
					// Each URL gets its own progress handle, which is told whether it is part of a
					// batch of more than one URL.
					final InsertSupportTask downloadProgressHandle = new InsertSupportTask(
							listener, urls.length > 1);
					// Example: a URL with path /files/report.pdf is inserted as report.pdf.
					final String file = new File(url.getPath()).getName();
					targetFolder.insertUrl(url, file, downloadProgressHandle,
							listener);
				}
			}
			catch(final ItemEmptyException e)
			{
				throw new FeedbackException(e);
			}
			catch(final QuotaExceededException e)
			{
				throw new FeedbackException(e);
			}
			catch(final InterruptedException e)
			{
			}
		}
		catch(final FeedbackException e)
		{
			listener.onError(e);
		}
		finally
		{
			listener.done();
		}
	}
}
