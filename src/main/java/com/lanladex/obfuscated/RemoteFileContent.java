/*
 * Serves byte-level reads, writes and truncation for one remote file item. ensureOpen fetches the
 * item's content lazily and reopens it whenever it is null or no longer valid. write and truncate
 * take a write-lock handle and stamp the server time. flush commits that handle with the stored
 * modification time, closes the content and clears both fields, so the next call reopens it. Most
 * instance methods synchronize on this object, while the flush statistics are static and shared by
 * all instances.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.exception.CacheFullException;
import com.lanladex.fsi.AccessDeniedException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

import org.slf4j.LoggerFactory;
import com.lanladex.domain.content.filecontent.exception.NoMoreConcurrentDownloadsAllowed;

public class RemoteFileContent extends ItemFile implements FileContent2 {
	private static final org.slf4j.Logger log=LoggerFactory.getLogger(RemoteFileContent.class);

	/**
	 * Null until ensureOpen runs, and null again after flush.
	 */
	private FileContent content;

	/**
	 * Write-lock handle from the last write or truncate; flushContent commits only when it is set.
	 */
	private Object contentHandle;

	/**
	 * Time passed to commit: the server time of the last write or truncate, or the value given to
	 * setLastModified, whichever came last.
	 */
	private long lastModifiedTime;

	private static long flushCount;

	private static long flushMillis;
	
	public RemoteFileContent(FsiFileSystem fileSystem, FilePreview entry) {
		super(fileSystem, entry);
		if (log.isTraceEnabled()) {
			log.trace("creating lanladex content for {} id={}",getItem(),System.identityHashCode(getItem())); //$NON-NLS-1$
		}
	}

	public synchronized boolean isReadOnly() {
		try {
			// An empty item counts as read-only, so writes are refused.
			return isReadOnlyEntry(getItem());
		} catch (ItemEmptyException e) {
			return true;
		}
	}

	@Override
	protected FilePreview getItem() {
		return (FilePreview) super.getItem();
	}
	
	static boolean isReadOnlyEntry(AbstractItem ep) throws ItemEmptyException {
		if (!ep.can(EWriteAccessType.WRITE)||ep.isReadOnlyAccess()) {
			return true;
		}
		return false;
	}

	public synchronized long getLength() throws IOException  {
		try {
			return getItem().getOrCreateContent().length();
		} catch (ItemEmptyException e) {
			throw wrapIOException(e);
		}
	}
	/**
	 * Copies up to remaining() bytes from offset into the buffer, then waits for read-ahead; the
	 * third argument also serves as the wait budget in milliseconds.
	 */
	public synchronized int read(ByteBuffer unused, long offset, int unused2) throws IOException, NoMoreConcurrentDownloadsAllowed, TimeoutException {
		try {
			long startTime = Clock.now();
			int fetchedSz = unused.remaining();
			byte[] blockBytes = new byte[fetchedSz];
			
			if (log.isDebugEnabled())
				log.debug("LanladexFile " + this + " reading " + fetchedSz //$NON-NLS-1$ //$NON-NLS-2$
						+ " bytes from offset " + offset); //$NON-NLS-1$	
			
			ensureOpen();
			int read = content.read(null, blockBytes, 0, fetchedSz, offset,null, unused2);
			
			if (log.isDebugEnabled())
					log.debug("content is {}, first bytes read: {}", content, //$NON-NLS-1$
							ByteFormat.toHexString(blockBytes,10));
			unused.put(blockBytes,0,read);
			// The flags value is added to the start time, so for example 5000 allows up to five
			// seconds of waiting.
			long timeout = startTime + unused2;
			int blocksize = 1<<16;
			long rest,readahead;
			Content source = content.getSource();
			if (source instanceof DownloadContext) {
				blocksize = ((DownloadContext)source).getRef().getFragmentation().getBlockSize(); 
			}
			rest = content.length() - (offset + read);
			// For example, a 4096-byte read with the default 65536 block size waits for 131072
			// bytes, capped by what remains after this read.
			readahead = Math.min(2 * Math.max(blocksize, fetchedSz),rest);
			// Polls every 100 ms until enough bytes are available from offset or the deadline
			// passes; the data read has already been copied into the buffer.
			while (content.bytesAvailable(offset) < readahead && Clock.now() < timeout) {
				log.debug("waiting for read ahead, content.size={}, read={}, readahead={}, offset={}",new Object[]{content.length(),read,readahead,offset}); //$NON-NLS-1$
				Thread.sleep(100);
			}
			return read;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return 0;
		}
	}

	static String formatBytes(byte[] block, int p, int i) {
		StringBuffer sb=new StringBuffer("["); //$NON-NLS-1$
		// Stops at the array end; bytes {1,2,3} with p=0 and i=20 give [1 2 3].
		for (int j = p; j < Math.min(p+i,block.length); j++) {
			if (j>p) sb.append(" "); //$NON-NLS-1$
			sb.append(block[j]);
		}
		sb.append("]"); //$NON-NLS-1$
		return sb.toString();
	}
	
	/**
	 * Only logs; the content is released by flush.
	 */
	public synchronized void close() {
		log.debug("closing {}",this); //$NON-NLS-1$
	}

	@Override
	public void setLastModified(long time) throws IOException {
		super.setLastModified(time);
		// Stored so the next commit uses this time.
		lastModifiedTime = time;
	}

	// checked exceptions are passed on undeclared
	private void flushContent()  {
		try {
			log.debug("flushing content for {}",getItem()); //$NON-NLS-1$
			if (contentHandle != null)
			{
				try {
					// commit throws TimeoutException undeclared; this lets it be caught
					if (false) {
						throw (TimeoutException) null;
					}
					content.commit(contentHandle,lastModifiedTime);
				} catch (TimeoutException e) {
					// A commit timeout becomes an InterruptedIOException, which the outer catch
					// then rethrows unchecked.
					throw (InterruptedIOException) new InterruptedIOException().initCause(e);
				}
			}
		} catch (Throwable t) {
			// Any failure, checked or not, leaves flush without being declared.
			throw sneakyThrow(t);
		}
	}

	public synchronized void truncate(long lengthToKeep) throws IOException {
		log.debug("truncating to length "+lengthToKeep); //$NON-NLS-1$
		checkWriteAccess();
		ensureOpen();
		// Truncation needs the write lock, and keeping the handle makes the next flush commit it.
		contentHandle = content.getWriteLock();
		content.truncateTo(contentHandle,lengthToKeep);
		lastModifiedTime = ServerClock.currentServerMillis();
	}
	private void checkWriteAccess() throws AccessDeniedException {
		if (isReadOnly()) {
			throw new AccessDeniedException();
		}
	}
	
	private void ensureOpen() throws IOException {
		try {
			if (content==null || !content.isValid()) {
				log.trace("getting new content for {}",this); //$NON-NLS-1$
				content = getItem().getOrCreateContent();
				content.open();
				// A freshly opened content starts with its changed flag cleared.
				getItem().getStatsListener().setChanged(false);
			}
		} catch (ItemEmptyException e) {
			throw wrapIOException(e);
		}
	}

	public synchronized int write(ByteBuffer unused, long offset) throws IOException {
		final byte[] tmp;
		if (log.isDebugEnabled())
			log.debug("writing lanladex content for {}, pos={}, len={} ", new Object[]{this, offset, unused.remaining()}); //$NON-NLS-1$
		checkWriteAccess();
		ensureOpen();
		// Empty writes still require write access and an open content, but change nothing.
		if (unused.remaining() == 0)
			return 0;
		tmp = new byte[unused.remaining()];
		unused.get(tmp);
		log.debug("file content= {}",content); //$NON-NLS-1$
		log.trace("bytes: {} {} {} {} ", formatBytes(tmp,0,20)); //$NON-NLS-1$
		contentHandle = content.getWriteLock();
		try {
			content.writeAt(contentHandle,offset,tmp,0,tmp.length);
		} catch (CacheFullException e) {
			throw new CacheFullIOException(e);
		}
		lastModifiedTime = ServerClock.currentServerMillis();
		return tmp.length;
	}

	@Override
	public synchronized String toString() {
		return "id="+System.identityHashCode(this)+" "+getItem().toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void flush() {
		log.debug("flush {}",this); //$NON-NLS-1$
		long startTime = System.currentTimeMillis();
		synchronized (this) {
			if (content!=null) {
				try {
					log.trace("flushing content {}",this); //$NON-NLS-1$
					// Commits before closing. The finally block clears content and handle even if
					// commit or close throws, so a later call reopens instead of reusing them.
					flushContent();
					content.close();
					log.trace("did flush content {}",this); //$NON-NLS-1$
				} finally {

					log.trace("setting content to null"); //$NON-NLS-1$
					content=null;
					contentHandle=null;
				}
			}
		}
		long duration = System.currentTimeMillis() - startTime;
		// The measured time includes any wait for this object's lock.
		recordFlushTime(duration);
	}

	/**
	 * Counts the flushes and their time; each is logged with the average so far.
	 */
	private static synchronized void recordFlushTime(long duration) {
		// Static and synchronized, so flushes from all instances add up; flushes of 10 and 30 ms
		// log an average of 20 ms, computed by integer division.
		flushCount++;
		flushMillis += duration;
		log.debug("flush took {} ms, average {} ms", duration, flushMillis / flushCount); //$NON-NLS-1$
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
