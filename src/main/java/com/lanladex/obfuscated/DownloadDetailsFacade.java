/*
 * Builds a download details view over a file whose content source is a DownloadContext, and
 * refuses any other content with a localized FeedbackException. The constructor creates one
 * ColorPalette that the summary and chunk views share. refreshViews moves both views to the
 * context's latest part when that part changes and is a DownloadJob, then always refreshes the
 * summary. dispose releases the shared palette, so it belongs after both views are done with it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.filecontent.exception.ContentUnavailableDownloadException;
import com.lanladex.service.model.ItemEmptyException;

public class DownloadDetailsFacade extends BaseView
{
	private DownloadContext fragmented;
	private Download currentSource;
	private BlockColorProvider summaryView;
	private BlockModel chunkView;
	private ColorPalette resources;

	public DownloadDetailsFacade(FilePreview source) throws FeedbackException, ContentUnavailableDownloadException, ItemEmptyException
	{
		// getOrCreateContent is called here and again below, so the check and the summary view
		// work on the content object it returns.
		Content content = source.getOrCreateContent().getSource();
		if (!(content instanceof DownloadContext))
		{
			throw new FeedbackException(LocalizedMessages
					.getString("Error.DownloadDetailsWindowFacade.NotFragmented"));
		}
		fragmented = (DownloadContext) content;
		resources = new ColorPalette();
		summaryView = new BlockColorProvider(resources, source.getOrCreateContent(), fragmented);
		chunkView = new BlockModel(resources, source.getFullKey(), fragmented);
	}

	public String getTitle()
	{
		return LocalizedMessages.getString("DownloadDetailsWindowFacade.0");
	}

	public void refreshViews()
	{
		// The comparison is by identity, so the views are only re-pointed when the context hands
		// back a different last-part object; a part that is not a DownloadJob is remembered but
		// leaves the views on their previous source.
		if (fragmented.getLastPart() != currentSource)
		{
			currentSource = fragmented.getLastPart();
			if (currentSource instanceof DownloadJob)
			{
				summaryView.setSelection((DownloadJob) currentSource);
				chunkView.setSource((DownloadJob) currentSource);
			}
		}
		// Runs on every call, even when the source is unchanged, so the summary tracks progress
		// within the same part.
		summaryView.refresh();
	}

	public BlockColorProvider getSummaryView()
	{
		return summaryView;
	}

	public BlockModel getChunkView()
	{
		return chunkView;
	}

	public void dispose()
	{
		resources.dispose();
	}
}
