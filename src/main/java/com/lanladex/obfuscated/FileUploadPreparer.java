package com.lanladex.obfuscated;

import com.lanladex.common.exception.CacheFullException;
import com.lanladex.common.exception.CannotReadImageException;
import com.lanladex.common.tools.TaskAbortedException;

import java.io.IOException;

/**
 * A file made ready for upload by ContentAnalyzer, for Message116: its content encrypted into the
 * local cache as a new revision, and for images the previews and the metadata.
 */
public class FileUploadPreparer {

	/**
	 * Up to this size the content is one chunk held in memory; above it, it is split in blocks.
	 */
	private static final long ONE_CHUNK_LIMIT = 300000;

	/**
	 * The largest preview image, in bytes, that ImageThumbnails aims for.
	 */
	private static final int PREVIEW_BYTES = 300000;

	private final AccessEntry revision;

	private byte[][] previewChunks = new byte[0][];

	private byte[] previewBytes = new byte[0];

	private AccessEntry previewFile;

	private Extras metadata;

	/**
	 * Encrypts the source into the storage; with withPreviews an image also gets its previews.
	 * Metadata is read only when metadataEnabled.
	 */
	public FileUploadPreparer(Client storage, DefaultConflictResolver resolver, TaskProgressListener progress,
			String name, InputSource2 source, boolean metadataEnabled, boolean withPreviews)
			throws CacheFullException, TaskAbortedException, IOException, InterruptedException {
		storage.ensureFreeSpace();
		checkCancelled(resolver, progress);
		ExternalFileData fileData;
		ContentBlockStore blocks;
		long size = source.getSize();
		try {
			if (size <= ONE_CHUNK_LIMIT) {
				byte[] data = IoUtils.readBytesAndClose(source.openStream());
				fileData = new ExternalFileData(source, data);
				blocks = new ContentBlockStore(data, fileData);
			} else {
				fileData = new ExternalFileData(source, size, progress);
				checkCancelled(resolver, progress);
				blocks = new ContentBlockStore(SettingsHolder.getInstance().getStorage().getTempDir(),
						new FragmentationParameters(size), fileData, source, progress);
			}
		} catch (SizeLimitException e) {
			// the source changed its size while it was read
			throw (IOException) new IOException(name).initCause(e);
		}
		DataNode node = blocks.createStream();
		Content content = storage.obtainEntry(node);
		if (content instanceof Cipher) {
			((Cipher) content).write(fileData, blocks);
		}
		revision = new AccessEntry(node, fileData.getFingerprint(), System.currentTimeMillis(), false);

		checkCancelled(resolver, progress);
		String extension = FileNameUtils.getExtension(name);
		if (withPreviews && isZero(extension)) {
			try {
				ImageThumbnails thumbnails = new ImageThumbnails(source);
				thumbnails.generateWithDefaults(0, PREVIEW_BYTES);
				previewChunks = thumbnails.getThumbnails();
				previewBytes = thumbnails.getTypeCodes();
				if (thumbnails.getPreview() != null) {
					previewFile = storeChunk(storage, source, thumbnails.getPreview());
				}
			} catch (CannotReadImageException e) {
				// an unreadable image is uploaded without previews
			}
		}
		if (metadataEnabled) {
			metadata = MetadataReader.readImage(source);
		}
	}

	/**
	 * Encrypts data held in memory into the storage as one chunk, as a small file's content is;
	 * the revision holding it.
	 */
	private static AccessEntry storeChunk(Client storage, InputSource2 source, byte[] data) {
		ExternalFileData fileData = new ExternalFileData(source, data);
		ContentBlockStore blocks = new ContentBlockStore(data, fileData);
		DataNode node = blocks.createStream();
		Content content = storage.obtainEntry(node);
		if (content instanceof Cipher) {
			((Cipher) content).write(fileData, blocks);
		}
		return new AccessEntry(node, fileData.getFingerprint(), System.currentTimeMillis(), false);
	}

	private static void checkCancelled(DefaultConflictResolver resolver, TaskProgressListener progress)
			throws TaskAbortedException {
		if (resolver != null && resolver.isCancelled()) {
			throw new TaskAbortedException();
		}
		if (progress != null) {
			progress.check();
		}
	}

	/**
	 * Whether files with this extension are images (type 0), the type that gets previews.
	 */
	public static boolean isZero(String extension) {
		return extension != null && isZero(FileTypes.getFileType("." + extension));
	}

	public static boolean isZero(byte fileType) {
		return fileType == FileTypes.IMAGE;
	}

	public AccessEntry getRevision() {
		return revision;
	}

	/**
	 * The preview images, in the order of getPreviewBytes.
	 */
	public byte[][] getPreviewChunks() {
		return previewChunks;
	}

	/**
	 * The type code of each preview image.
	 */
	public byte[] getPreviewBytes() {
		return previewBytes;
	}

	/**
	 * The large preview of an image stored as its own revision (the file's preview revision), or
	 * null when the image is small enough to be its own.
	 */
	public AccessEntry getPreviewFile() {
		return previewFile;
	}

	/**
	 * The metadata read from the file, or null.
	 */
	public Extras getMetadata() {
		return metadata;
	}
}
