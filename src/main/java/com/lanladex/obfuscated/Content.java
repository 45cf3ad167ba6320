package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.content.filecontent.exception.AlreadyHereDownloadException;
import com.lanladex.domain.content.filecontent.exception.CannotCheckHashException;
import com.lanladex.domain.content.filecontent.exception.FileAlreadyUploadedException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;
import com.lanladex.domain.content.filecontent.exception.NoMoreConcurrentDownloadsAllowed;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.lanladex.common.tools.TaskAbortedException;

/**
 * A generic interface to access data contained on this content
 * 
 */
public abstract class Content {
	final static Logger log = LoggerFactory.getLogger(Content.class);
	
	private DataNode content;

	/**
	 * Constructor for content
	 * 
	 * @param content
	 *            The reference for this content
	 */
	public Content(DataNode content) {
		this.content = content;
	}

	/**
	 * @return The reference with which this content can retrieved
	 */
	public DataNode getRef() {
		return content;
	}

	public void setRef(DataNode content) {
		// Only an equal reference may replace the current one, so the identity of the content
		// never changes.
		assert (this.content.equals(content)) : this.content + ", " + content;
		this.content = content;
	}

	/**
	 * Chooses the implementation by reference type. Types 1 and 4 both map to unavailable content,
	 * and any other type throws.
	 */
	public static Content create(LocalFileCache store, DataNode ref) {

		switch (ref.getType()) {
		case 1:
		case 4:
			return new UnavailableFileContent((DataBlock) ref);
		case 2:
			return new SmallContentStore(store, (OneChunkContent) ref);
		case 3:
			return new DownloadContext(store, (HeaderedMessage) ref);
		default:
			throw new ApplicationRuntimeException("Type: " + ref.getType());
		}
	}

	/**
	 * Abandons any pending operation on this content
	 */
	public abstract void stop();
	

	/**
	 * Enqueues a download to retrieve all data of this content
	 * 
	 * @return A object controlling the download
	 * @throws FileAlreadyUploadedException
	 * @throws FileNotHereUploadException
	 */
	public final Download downloadAll(KeyKey... keys) throws FileAlreadyUploadedException, FileNotHereUploadException {
		// The current time is used as the priority.
		return addBlock(Clock.now(), keys);
	}

	/**
	 * Helper method to add a download for the whole content
	 * 
	 * @param priority
	 *            The relative priority between all downloads
	 * @return The download enqueued
	 * @throws FileAlreadyUploadedException
	 * @throws FileNotHereUploadException
	 */
	public abstract Download addBlock(long priority, KeyKey... keys) throws FileAlreadyUploadedException,
			FileNotHereUploadException;

	public abstract double getProgress();

	/**
	 * Enqueues a download to retrieve a small part of this object
	 * 
	 * @param key
	 *            The key necessary to decrypt the data of this file
	 * @param priority
	 *            The relative priority between all downloads
	 * @return The download to retrieve this part
	 * @throws AlreadyHereDownloadException
	 * @throws NoMoreConcurrentDownloadsAllowed
	 */
	public Download download(KeyKey key, long priority) throws AlreadyHereDownloadException,
			NoMoreConcurrentDownloadsAllowed {
		// Single-part downloads never serve as peer providers.
		final boolean peerProvider = false;
		return getBlock(key, priority, peerProvider);
	}

	public void onIdle() {
	}

	/**
	 * Registers a callback to be told about changes of this content's size
	 * 
	 * @param callback
	 *            The callback to notify
	 */
	public abstract void configure(ResizeCallback callback);

	/**
	 * Obtain a lengthy description of where this stream can be found, e.g.:
	 * file path. If the stream is not in a local filesystem it can return
	 * something like "RSClient host:port/1234abcd"
	 * 
	 * @return A human friendly description of the physical location of this
	 *         blockstore.
	 */
	public String getLocation() {
		// Names the location from the record's file path when nothing is unpacked yet. "?" means
		// no local record and "??" means no path.
		if (getUnpackedSize() > 0) {
			return describeLocation();
		} else {
			LocalFile2 w = getRecordOrNull();
			if (w == null)
				return "?";
			String s = w.getFilePath(null);
			if (s == null)
				return "??";
			return s;
		}
	}

	/**
	 * @return the location of this fileslice on a filesystem outside of the
	 *         temporary directory (may return null)
	 */
	public String getExternalLocation() {
		LocalFile2 w = getRecordOrNull();
		if (w == null)
			return null;
		String s = w.getFilePath(null);
		if (s == null)
			return null;

		// Files inside the temporary directory are not reported as external.
		if (FileUtil.isParent(SettingsHolder.getNetworkSettings().getTempDir(), new File(s))) {
			return null;
		}

		return s;
	}

	/**
	 * Obtain a lengthy description of where this stream can be found, e.g.:
	 * file path. If the stream is not in a local filesystem it can return
	 * something like "RSClient host:port/1234abcd"
	 * 
	 * @return A human friendly description of the physical location of this
	 *         blockstore.
	 */
	protected abstract String describeLocation();

	/**
	 * Enqueues a download to retrieve a small part of this object as a byte
	 * source
	 * 
	 * @param key
	 *            The key necessary to decrypt the data of this file
	 * @param priority
	 *            The relative priority between all downloads
	 * @param peerProvider
	 *            If this download can be used to supply a slow download running
	 *            in the same thread
	 * @return The download to retrieve this part
	 * @throws AlreadyHereDownloadException
	 */
	public abstract Download getBlock(KeyKey key, long priority, boolean peerProvider)
			throws AlreadyHereDownloadException;

	/**
	 * Enqueues a download to retrieve the first smallest part of this object
	 * 
	 * @return The download to retrieve this part
	 */
	public abstract Download getFirstPart();

	/**
	 * Enqueues a download to retrieve the last smallest part of this object
	 * 
	 * @return The download to retrieve this part
	 */
	public abstract Download getLastPart();

	/**
	 * A flag to check if the most useful portion of this content is available.
	 * 
	 * @return true if all data necessary to completely read the first smallest
	 *         unit of data stored inside this load is already stored in this
	 *         local load
	 */
	public abstract boolean isReady();

	@Override
	public String toString() {
		return "Content " +getRef();
	}

	/**
	 * A flag describing if this load is ready to be used, e.g.: if it is
	 * available in memory to be piped down another stream
	 * 
	 * @return true if this load is open
	 */
	public abstract boolean isOpen();

	/**
	 * Newly opened loads allow it's data to be piped down another stream
	 */
	public abstract void open();

	/**
	 * Close this load from piping data to another stream
	 */
	public abstract void close();

	/**
	 * WARNING: The arguments are defined according to the original byte stream.
	 * 
	 * @param downloads
	 *            An array of download objects used to track the download
	 *            progress of this read operation
	 * @param key
	 *            The key to decrypt this read operation
	 * @param transform
	 *            A transform to be applied to the read bytes
	 * @param buffer
	 *            The buffer where data will be written on
	 * @param offset
	 *            The point at where the data will be written
	 * @param start
	 *            The point at where the data should be read on the crypto datastream/bytestream
	 * @param end
	 *            The point at where the data should end being read on the
	 *            crypto datastream/bytestream
	 * @param timeout
	 *            A timeout for the download operation
	 * @return the number of bytes transfered
	 */
	public abstract int readInto(Download[] downloads, KeyKey key,
			CipherKey transform, byte[] buffer, long offset, int start,
			int end, int timeout);

	/**
	 * @return Content that describes this load on a file system
	 */
	public abstract LocalFile2 getRecord();

	/**
	 * @return Content that describes this load on a file system, always return
	 *         null if this is not local
	 */
	public abstract LocalFile2 getRecordOrNull();

	/**
	 * @return the size of this stream after it has been "unpacked", this includes
	 *         the size of parts no longer accessible from the real representation.
	 */
	public abstract long getUnpackedSize();

	/**
	 * Moves this file handle to another range
	 * 
	 * @return The position after the relocation of this file handle
	 */
	public abstract long seek(long i);

	/**
	 * Needs a complete local record. Hashes can only be checked for references without an extra
	 * key.
	 */
	public void checkHash(TaskProgressListener verifier) throws CannotCheckHashException, FileNotHereUploadException, HashMismatchException,
			IOException, TaskAbortedException {
		LocalFile2 w = getRecordOrNull();
		if ((w == null) || !w.isComplete()) {
			throw new FileNotHereUploadException("");
		}
		if (getRef().hasNoExtraKey()) {
			w.fetchContent(verifier);
		} else {
			throw new CannotCheckHashException();
		}
	}

	public static void verifyKeys(HashKey key, HashKey fileLinkHash) {
		new ShareRequestSender(SharedProxy.getInstance()).enqueueLink(new LoggingErrorHandler(), key, fileLinkHash);
	}


}
