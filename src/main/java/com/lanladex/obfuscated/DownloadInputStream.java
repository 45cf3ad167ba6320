/*
 * Presents a FileContent as a byte stream. A position counter tracks how far reading has got, and
 * each read asks the source for bytes at that position, waiting up to 10000 ms. Both read methods
 * loop: after a full download queue they sleep and retry when waitOnTimeout is set, and after a
 * timeout they retry while the download still runs. Other cases end in IOException. The
 * constructor opens the source and close() closes it. cancelAndWait cancels whatever download sits
 * in the one-element array handed to every source read.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.filecontent.exception.NoMoreConcurrentDownloadsAllowed;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * InputStream for a specific lanladex element
 */
public class DownloadInputStream extends InputStream {
	private static final Logger log = LoggerFactory.getLogger(DownloadInputStream.class);

	/**
	 * One-element array passed to each source read; cancelAndWait reads its first slot, and a null
	 * slot there means nothing is cancelled.
	 */
	private Download[] downloads;
	private FileContent downloadSource;
	private long position;
	private TimingLogger ticket;
	private boolean waitOnTimeout;

	/**
	 * Opens the source immediately; close() is the matching call.
	 */
	public DownloadInputStream(FileContent downloadSource, boolean waitOnTimeout) {
		this.downloadSource = downloadSource;
		this.downloadSource.open();
		this.position = 0L;
		this.downloads = new Download[1];
		this.waitOnTimeout = waitOnTimeout;
	}

	@Override
	public int read() throws IOException {
		try {
			while (true) {
				try {
					if (this.position < this.downloadSource.length()) {
						byte[] b = new byte[1];
						// Position only moves once the read returns, so a retry after a timeout
						// reads the same byte again.
						this.downloadSource.read(this.downloads, b, 0, 1, this.position, this.ticket, 10000);
						this.position++;
						// Masking returns the byte as 0..255, so a data byte of 0xFF is never
						// confused with the -1 end marker.
						return b[0] & 0xFF;
					} else {
						// EOD
						return -1;
					}
				} catch (NoMoreConcurrentDownloadsAllowed e) {
					// With waitOnTimeout the loop sleeps 10 s and retries the same position;
					// otherwise the refusal surfaces as an IOException carrying the original
					// cause.
					if (waitOnTimeout) {
						Thread.sleep(10000);
					} else {
						throw (IOException) new IOException().initCause(e);
					}
				} catch (TimeoutException te) {
					// On timeout the current download decides. A running one means retry, unless
					// waitOnTimeout is off and it is stopped because offline. A missing or ended
					// one means the data will not arrive.
					Download download = downloadSource.openReader();
					if (download != null && !download.getStatus().hasEnded()) {
						// not done yet
						if (!waitOnTimeout
								&& download.getStatus().getReasonNotRunning() == EReasonNotRunning.FORCED_BECAUSE_OFFLINE) {
							throw (IOException) new IOException(te.getMessage()).initCause(te);
						}
					} else {
						// download is done, assume broken
						throw (IOException) new IOException(te.getMessage()).initCause(te);
					}
				}
			}
		} catch (InterruptedException ie) {
			// An interrupt thrown by the sleep or the source read is reported as
			// InterruptedIOException.
			throw new InterruptedIOException();
		}
	}

	@Override
	public int read(byte[] dstBuffer) throws IOException {
		return read(dstBuffer, 0, dstBuffer.length);
	}

	@Override
	public int read(byte[] dst, int dstOffset, int dstLength) throws IOException {
		try {
			while (true) {
				try {
					// Unlike read(), the bulk read logs and retries on any timeout while the
					// download runs, offline ones included, whatever waitOnTimeout says.
					if (this.position >= this.downloadSource.length()) {
						return -1;
					} else {
						int bytesRead;
						bytesRead = this.downloadSource.read(this.downloads, dst, dstOffset, dstLength, this.position,
								this.ticket, 10000);
						// A -1 result is passed through without moving the position.
						if (bytesRead != -1) {
							this.position += bytesRead;
						}
						return bytesRead;
					}
				} catch (NoMoreConcurrentDownloadsAllowed e) {
					if (waitOnTimeout) {
						Thread.sleep(10000);
					} else {
						throw (IOException) new IOException(e.getMessage()).initCause(e);
					}
				} catch (TimeoutException te) {
					Download download = downloadSource.openReader();
					if (download != null && !download.getStatus().hasEnded()) {
						log.info("Timeout while reading file, waiting longer, download state: {}, {}", download,
								download.getProgress());
					} else {
						throw (IOException) new IOException(te.getMessage()).initCause(te);
					}
				}
			}
		} catch (InterruptedException ie) {
			throw new InterruptedIOException();
		}
	}

	@Override
	public long skip(long n) {
		// Clamps to the bytes left: with length 100, position 90 and n 50, it skips 10.
		long realSkipped = Math.min(n, this.downloadSource.length() - this.position);
		this.position += realSkipped;
		return realSkipped;
	}

	@Override
	public int available() {
		// Caps the remaining count at Integer.MAX_VALUE so the cast to int cannot wrap for sources
		// larger than 2 GB.
		return (int) Math.min(Integer.MAX_VALUE, this.downloadSource.length() - this.position);
	}

	@Override
	public void close() {
		downloadSource.close();
	}

	/**
	 * Cancel the download and wait till canceling completed
	 */
	public void cancelAndWait() throws FeedbackException, InterruptedException {
		Download[] d = this.downloads;
		Download download = d[0];
		if (download != null) {
			// After requesting the cancel, polls every 20 ms until the download no longer appears
			// among the registry's watches, which this method treats as cancelling being finished.
			download.cancel((TaskProgressListener) null);

			while (AppContext.getSettings().getRegistry().getAllWatches().contains(download)) {
				Thread.sleep(20);
			}
		}
	}
}
