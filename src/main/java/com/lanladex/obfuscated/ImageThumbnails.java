/*
 * Turns an image source into a size-capped copy, a preview and a set of thumbnails, all made from
 * one ImageScaler inside generate. The getters return null or zero until generate has run.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.CannotReadImageException;
import com.lanladex.common.exception.InvalidArgumentException;
import com.lanladex.metaextras.domain.types.images.EOrientation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageThumbnails
{
	/**
	 * source of the image.
	 */
	private ContentSource source;

	private byte[] scaledImage;

	private byte[] typeCodes;

	private byte[][] thumbnails;

	private byte[] preview;

	private static final Logger log = LoggerFactory.getLogger(ImageThumbnails.class);

	/**
	 * width of the image, set when a scaled copy is produced.
	 */
	private int previewWidth;

	/**
	 * height of the image, set when a scaled copy is produced.
	 */
	private int previewHeight;

	/**
	 * Accepts only sources whose FileTypes type is 0; any other type is rejected before the source
	 * is stored.
	 */
	public ImageThumbnails(ContentSource source) throws CannotReadImageException
	{
		if (FileTypes.getFileType(source.getName()) != 0)
			throw new CannotReadImageException(new InvalidArgumentException(source.getName() //$NON-NLS-N$
				+ " is not an image")); //$NON-NLS-N$
		this.source = source;
	}

	public void generateWithDefaults(int maxWidth, int maxCopyDepth) throws CannotReadImageException
	{
		generate(maxWidth, maxCopyDepth, false);
	}

	public void generate(int maxWidth, int maxCopyDepth, boolean transparent) throws CannotReadImageException
	{
		// maxWidth 0 means no cap; otherwise the cap may not be below 192, the largest thumbnail
		// bound used below.
		assert maxWidth == 0 || maxWidth >= 192;

		ImageScaler scaler = ImageScaler.create(source, true);
		try
		{
			scaler.read();

			// Becomes the scaled copy's length when one is made, so the preview test compares
			// maxCopyDepth against that copy.
			long inputSize = source.getSize();

			// generate scaled image if image is too huge
			if (maxWidth != 0 && Math.max(scaler.getWidth(), scaler.getHeight()) > maxWidth)
			{
				// For example, maxWidth 2048 and a 4000x3000 image take this branch; a null result
				// leaves inputSize and the preview dimensions unchanged.
				scaledImage = scaler.scale(maxWidth, maxWidth, false, !transparent, false);
				// actually changed something
				if (scaledImage != null)
				{
					inputSize = scaledImage.length;
					previewHeight = scaler.getHeight();
					previewWidth = scaler.getWidth();
				}
			}

			// generate preview of image
			if (scaler.getOrientation().getRawValue() != EOrientation.DEFAULT.getRawValue() || inputSize > maxCopyDepth
				|| Math.max(scaler.getWidth(), scaler.getHeight()) > 1024)
			{
				// Up to three attempts, each made only if the last result exceeds maxCopyDepth: a
				// 1024 bound, a 1024 bound with the last flag set, then an 800 bound. A result
				// that is still too large is kept and only logged.
				preview = scaler.scale(1024L, 1024L, true, false, false);
				if (preview.length > maxCopyDepth)
				{
					log.info("Preview image too large (" + preview.length + ") - increasing compression for " + source.getName()); //$NON-NLS-N$ //$NON-NLS-N$
					preview = scaler.scale(1024L, 1024L, true, false, true);
					if (preview.length > maxCopyDepth)
					{
						log.info("Preview image still too large (" + preview.length + ") - reduzing size for " + source.getName()); //$NON-NLS-N$ //$NON-NLS-N$
						preview = scaler.scale(800L, 800L, true, false, true);
						if (preview.length > maxCopyDepth)
							log.warn("Preview image definitely too large " + preview.length + " for " + source.getName()); //$NON-NLS-N$ //$NON-NLS-N$
					}
				}
			}

			// prepare all needed thumbnails
			byte[] thumbnailLarge = null;
			// The 192 thumbnail is made only when a side exceeds 96. For example, 80x60 gives {96,
			// 16} and 400x300 gives {192, 96, 16}.
			if (scaler.getWidth() > 96 || scaler.getHeight() > 96)
			{
				thumbnailLarge = scaler.scale(192L, 192L, true, false, false);
			}
			byte[] thumbnailNormal = scaler.scale(96L, 96L, true, false, false);
			assert thumbnailNormal != null;
			byte[] tahoeThumbnail = scaler.scale(16L, 16L, true, false, false);
			assert tahoeThumbnail != null;

			// thumbnails and typeCodes are parallel, with the code at index i belonging to the
			// thumbnail at index i, so both branches must change together.
			if (thumbnailLarge == null)
			{
				thumbnails = new byte[][]{ thumbnailNormal, tahoeThumbnail };
			}
			else
			{
				thumbnails = new byte[][]{ thumbnailLarge, thumbnailNormal, tahoeThumbnail };
			}

			// type codes matching the thumbnails
			if (thumbnailLarge == null)
			{
				typeCodes = new byte[]{ 53, 51 };
			}
			else
			{
				typeCodes = new byte[]{ 54, 53, 51 };
			}
		}
		finally
		{
			// Runs even when reading or scaling throws, so the scaler is released on every path.
			scaler.dispose();
		}
	}

	public byte[] getScaledImage()
	{
		return scaledImage;
	}

	public int getPreviewHeight()
	{
		return previewHeight;
	}

	public int getPreviewWidth()
	{
		return previewWidth;
	}

	public byte[][] getThumbnails()
	{
		return thumbnails;
	}

	public byte[] getPreview()
	{
		return preview;
	}

	public byte[] getTypeCodes()
	{
		return typeCodes;
	}

}
