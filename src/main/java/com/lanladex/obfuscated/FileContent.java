/*
 * Gives read and write access to one revision of a file element. Reads take data from the local
 * view (fileInfo, or the PatchFile writer once writing starts) where it is present, and otherwise
 * from the Content channel opened for the entry's principal. Writes go to a lazily created
 * PatchFile guarded by the token from getWriteLock. commit stores the patched data as a new
 * revision, either inline or through a temp file, and then leaves this instance invalid. A newer
 * revision or a deletion also clears the valid flag, after which open, reads and writes throw
 * FileContentInvalidException. The downloadable status arrives asynchronously through update or
 * the error callbacks.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.CacheFullException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.MaxFileSizeExceededException;
import com.lanladex.common.tools.PathIOException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.content.filecontent.exception.AlreadyHereDownloadException;
import com.lanladex.domain.content.filecontent.exception.CannotCheckHashException;
import com.lanladex.domain.content.filecontent.exception.FileAlreadyUploadedException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;
import com.lanladex.domain.content.filecontent.exception.NoMoreConcurrentDownloadsAllowed;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.QuotaExceededException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.item.obtained.DestinationAlreadyExistingException;
import com.lanladex.service.model.item.obtained.FileContentInvalidException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.util.concurrent.TimeoutException;

/**
 * This class accesses the content of {@link FileElement}s.
 */
public class FileContent implements ResizeCallback {
    static final Logger log = LoggerFactory.getLogger(FileContent.class);
    /**
     * Picks the numeric suffix of .part_ files in createPartFile.
     */
    private static final Random random = new Random();

    /**
     * Opened in the constructor from the entry's principal. Source reads, status queries and
     * downloads all go through it.
     */
    private final Content source;
    private final AccessEntry item;
    /**
     * Full key of the element, used to find its FilePreview node and to tag downloads and events.
     */
    KeyKey key;

    /**
     * Cleared by onElementChanged and by commit, and never set back to true, so an invalid
     * instance has to be replaced.
     */
    private volatile boolean valid;
    /**
     * Set by the first status answer or error and never reset. awaitDownloadable waits on this
     * object's monitor until it is set.
     */
    private boolean statusReceived;
    /**
     * Sticky: update can set it but nothing clears it.
     */
    private boolean alwaysDownloadable;
    /**
     * Created lazily. ensureWriter compares tokens by identity, so writers must pass back the
     * exact object that getWriteLock returned.
     */
    private Object writeLock;
    /**
     * Read view of the stored revision. Its stamp is compared with the element's revision count.
     */
    StampedFileView fileInfo;
    /**
     * Null until the first writeAt or truncateTo. Once set, reads, bytesAvailable and length() use
     * it instead of fileInfo.
     */
    private PatchFile writer;
    /**
     * Earliest Clock time for the next status query. It starts at 1000 and becomes now + 30 * 1000
     * after each query.
     */
    private long nextCheckTime;
    /**
     * Last position covered by the latest readFrom call, or -1 before any read.
     */
    private int lastReadEnd = -1;

    /**
     * Without a given view, one is built with the principal's size for both lengths, plus the
     * entry's expiry and the element's revision count as stamp.
     */
    private FileContent(FileElement element, AccessEntry item, StampedFileView fileInfo) {
        key = element.getFullKey();
        this.item = item;
        source = AppContext.getSettings().openChannel(this.item.getPrincipal());
        if (fileInfo == null) {
            long size = this.item.getPrincipal().getSize();
            this.fileInfo = new StampedFileView(size, size, this.item.getExpiry(), element.getRevisionCount());
        } else {
            this.fileInfo = fileInfo;
        }
        valid = true;
        alwaysDownloadable = false;
        nextCheckTime = 1000L;
    }

    public FileContent(FileElement element, AccessEntry item) {
        this(element, item, null);
    }

    /**
     * @throws ItemEmptyException
     */
    public static FileContent create(FileElement file, boolean update)
            throws ItemEmptyException {
        // An ElementException while getting the revision or building the view becomes an
        // ItemEmptyException.
        try {
            AccessEntry item = file.getOrFetchRevision(update);
            StampedFileView info = file.createInfo(item.getPrincipal().getSize());
            return new FileContent(file, item, info);
        } catch (ElementException e) {
            throw new ItemEmptyException(e);
        }
    }

    /**
     * Marks this content invalid when the element has a newer revision or was deleted.
     */
    public void onElementChanged(FileElement element) {
        // Checked only while still valid, because invalidation is permanent. The flag is written
        // under the instance lock, so synchronized readers and writers see it in order.
        if (valid) {
            try {
                FileElement newVersion = (FileElement) element.reload();
                // For example, stamp 3 with a reloaded count of 4 invalidates this content, while
                // an equal count keeps it valid.
                if (newVersion.getRevisionCount() > fileInfo.getStamp()) {
                    synchronized (this) {
                        valid = false;
                    }
                }
            } catch (ElementDeletedException e) {
                synchronized (this) {
                    valid = false;
                }
            }
        }
    }

    /**
     * @throws FileContentInvalidException
     */
    public synchronized void open() {
        checkValid();
        source.open();
    }

    public synchronized int read(Download downloadPart[], byte b[], int o, int l, long p, TimingLogger t, int timeout) throws NoMoreConcurrentDownloadsAllowed, TimeoutException {
        // Reading through the writer when one exists makes uncommitted writes visible to readers.
        return readFrom(downloadPart, (writer == null ? fileInfo : writer), b, o, l, p, t, timeout);
    }

    public synchronized long bytesAvailable(long offset) {
        return countAvailable((writer == null ? fileInfo : writer), offset);
    }

    /**
     * Counts the bytes obtainable from offset onward. A findNextOffset result of 0 means local
     * data starts here, so its remaining run is counted and counting continues after it. A
     * positive result is the distance to the next local run: the source's seek count is used, and
     * counting continues only if that count reaches the run. A negative result means no local data
     * follows, so only the source's count is used.
     */
    private long countAvailable(StampedFileView view, long offset) {
        // At or past the end the count is 0, which also ends the recursion.
        if (offset >= view.getFileLength())
            return 0;
        long count;
        long next = view.findNextOffset(offset);
        if (next == 0) {
            count = view.getRemainingLength(offset);
            count += countAvailable(view, offset + count);
        } else if (next > 0) {
            count = source.seek(offset);
            // The source stops before the next local run, so counting ends here.
            if (count < next) {
                assert count >= 0;
            } else {
                count += countAvailable(view, offset + count);
            }
        } else { //next < 0
            count = source.seek(offset);
        }
        return count;
    }

    /**
     * Fills b from offset o with up to l bytes taken from position p, and returns the number
     * delivered. The request is split by recursion wherever local data and source data meet.
     */
    private synchronized int readFrom(Download downloadPart[], StampedFileView view, byte b[], int o, int l,
                                      long p, TimingLogger t, int timeout) {
        try {
            checkValid();

            if (t != null)
                t.mark("enter read for " + l + " bytes at " + p);

            long size = view.getFileLength();
            // The request is clipped to the file length and then to the buffer. With length 100, p
            // 90 and l 20 it reads 10 bytes; with p at 100 or beyond it returns 0.
            if (p + l > size) {
                if (p >= size)
                    return 0;
                else
                    l = (int) (size - p);
            }
            if (o + l > b.length) {
                l = b.length - o;
            }
            long next = view.findNextOffset(p);
            int readFromDisk;
            if (next == 0) {
                readFromDisk = view.read(p, b, o, l);
                if (readFromDisk == l) {
                    return l;
                } else {
                    // A short local read continues from where it stopped, and that continuation
                    // may switch over to the source.
                    return readFromDisk + readFrom(downloadPart, view, b, o + readFromDisk, l - readFromDisk, p + readFromDisk, t, timeout);
                }
            } else {
                if (next > 0) {
                    // Local data starts inside the request, so the first next bytes come from the
                    // source and the rest from a second pass. The second pass gets only the
                    // remaining timeout: 5000 with 1200 already spent leaves 3800.
                    if (next < l) {
                        long start = Clock.now();

                        int r = readFrom(downloadPart, view, b, o, (int) next, p, t, timeout);
                        r += readFrom(downloadPart, view, b, o + r, l - r, p + r, t, timeout - (int) (Clock.now() - start));
                        return r;
                    } else {
                        // Local data starts at or past the end of the request, so all l bytes come
                        // from the source.
                        return readFromSource(downloadPart, b, o, l, p, timeout);
                    }
                } else { //next < 0
                    return readFromSource(downloadPart, b, o, l, p, timeout);
                }
            }
        } finally {
            // Runs in finally, so it is set on every return and exception, using the clipped l.
            // For example, p 90 and l 10 give 99.
            lastReadEnd = (int) (p + l - 1);
            if (t != null)
                t.mark("leave read");
        }
    }

    int readFromSource(Download downloadPart[], byte b[], int o, int l, long p, int timeout) {
        // The read is limited to the source's own size. With source size 50, p 60 and l 8, x is
        // negative and eight zero bytes are returned.
        int x = (int) Math.min(source.getRef().getSize() - p, l);
        if (x > 0) {
            return source.readInto(downloadPart, key, item.getScope(), b, p, o, x, timeout);
        } else {
            // beyond the end of the source: fill with zeros
            for (int i = 0; i < l; ++i) {
                b[o + i] = 0;
            }
            return l;
        }
    }

    @SneakyThrows
    private void checkValid() {
        if (!valid) {
            throw new FileContentInvalidException();
        }
    }

    public boolean checkDownloadable(boolean force) {
        // Returns true only from answers already known: a sticky alwaysDownloadable, or a
        // local-only entry when force is off. Otherwise it returns false and, at most once per 30
        // * 1000 of Clock time, asks the source again with this object as callback.
        if (alwaysDownloadable) {
            return true;
        }
        if (item.isLocalOnly() && !force) {
            return true;
        }
        long now = Clock.now();
        if (now >= nextCheckTime) {
            nextCheckTime = now + 30 * 1000L;
            source.configure(this);
        }
        return false;
    }

    @SneakyThrows
    public boolean awaitDownloadable(boolean force) {
        if (checkDownloadable(force))
            return true;
        synchronized (this) {
            while (!statusReceived) {
                wait();
            }
        }
        return checkDownloadable(force);
    }

    /**
     * Whether the network keeps this content: its status, asked now, says it is always
     * downloadable. When it is not and force is set, the content's upload is queued for this file
     * (Content.downloadAll), which throws when the content counts as uploaded already or its data
     * is not here.
     */
    public boolean isMaintained(boolean force) throws FileAlreadyUploadedException, FileNotHereUploadException {
        // Always passes true, so a local-only entry does not count as maintained. The force
        // parameter only decides whether downloadAll is queued.
        if (awaitDownloadable(true)) {
            return true;
        }
        if (force) {
            source.downloadAll(key);
        }
        return false;
    }

    /**
     * Callback for the status query. For cached content it passes this call's flag, not the sticky
     * field, to changeAccess on the node; otherwise it schedules an UploadTrigger unless
     * AppFlags.disabled is set. In either case it then wakes any waiters and fires
     * THUMBNAIL_CHANGED.
     */
    public void update(boolean alwaysDownloadable, boolean cached) {
        if (alwaysDownloadable) {
            this.alwaysDownloadable = true;
        }
        if (cached) {
            FilePreview container = (FilePreview) ElementFacade.getInstance().getNode(key);
            container.changeAccess(source.getRef(), alwaysDownloadable, item.isRegistered());
        } else if (!AppFlags.disabled) {
            TaskScheduler.instance.scheduleLater(new UploadTrigger(this));
        }
        synchronized (this) {
            statusReceived = true;
            notifyAll();
        }
        ElementFacade.getLoader().dispatchTypedEvent(key.elem, EEventType.THUMBNAIL_CHANGED);
    }

    /**
     * Error answers also set statusReceived so waiters do not block forever. alwaysDownloadable
     * stays as it was, and the next query waits for the usual interval.
     */
    public void onConnectionError(ConnectionException e) {
        log.warn("Could not get downloadable status", e);
        synchronized (this) {
            statusReceived = true;
            notifyAll();
        }
    }

    /**
     * Same wake-up as onConnectionError, but logged at error level.
     */
    public void onSerializableError(SerializableException e) {
        log.error("Could not get downloadable status", e);
        synchronized (this) {
            statusReceived = true;
            notifyAll();
        }
    }

    public int getLastReadEnd() {
        return lastReadEnd;
    }

    /**
     * Get the lock for writing.
     */
    public Object getWriteLock() {
        // Lazily creates the token that writeAt, truncateTo and commit must be given.
        if (writeLock == null) {
            writeLock = new Object();
        }
        return writeLock;
    }

    /**
     * Must use the lock returned by getWriteLock()
     *
     * @throws IOException
     */
    public synchronized void writeAt(Object writeLock, long offset,
                                     byte[] data, int start, int size) throws IOException, CacheFullException {
        // Order of checks: validity, then the token (which also creates the PatchFile), then free
        // space through the transport, and only then is the patch written.
        checkValid();
        ensureWriter(writeLock);
        AppContext.getSettings().getTransport().ensureFreeSpace();
        writer.write(offset, data, start, size);
    }

    @SneakyThrows
    private void ensureWriter(Object writeLock) {
        // Compares by identity. A token other than the one from getWriteLock fails with a
        // localized IOException, thrown undeclared through SneakyThrows.
        if (writeLock != this.writeLock) {
            throw new IOException(LocalizedMessages.getString("MFileContent.WriteLock"));  //$NON-NLS-1$
        }
        if (writer == null) {
            // The writer is built on fileInfo and from then on serves reads and length().
            writer = new PatchFile(fileInfo);
        }
    }

    public synchronized void truncateTo(Object writeLock, long size) throws IOException {
        checkValid();
        ensureWriter(writeLock);
        writer.truncate(size);
    }

    @SneakyThrows
    public void commit(Object writeLock, long lastModified) {
        synchronized (this) {
            if (writer == null) {
                return;
            }
            checkValid();
            ensureWriter(writeLock);
            try {
                // storeFile throws QuotaExceededException undeclared; this lets it be caught
                if (false) {
                    throw (QuotaExceededException) null;
                }
                FilePreview preview;
                writer.diffAgainst(new TimedReader(this), 4 * 1024);
                preview = ((FilePreview) ElementFacade.getInstance()
                        .getNode(key));
                try {
                    // When the patched data matches the stored view, only setRevision is called
                    // with lastModified.
                    if (writer.isSameAs(fileInfo)) {
                        valid = false;
                        preview.setRevision(lastModified, false);
                    } else {
                        // Data goes inline only for a non-embedded source whose patched index end
                        // is under 4096. For example, 3000 is stored inline and 4096 is stored as
                        // a file.
                        if (isInlineCandidate(writer.getIndexEnd())) {
                            valid = false;
                            preview.storeInline(writer.getBlocks(), writer.getStamp(), writer.getFileLength(), lastModified);
                        } else {
                            File file = saveToTempFile(preview.getElementName(), lastModified);
                            try {
                                valid = false;
                                preview.storeFile(
                                        new FileLocation(this, file, preview
                                                .getElementName().getName()), writer.getStamp());
                            } finally {
                                // The temp copy is deleted whether storeFile succeeds or not.
                                file.delete();
                            }
                        }
                    }
                } finally {
                    // The instance is invalid in every outcome and the writer is disposed, so a
                    // committed FileContent cannot be reused.
                    valid = false;
                    writer.dispose();
                }
            } catch (MaxFileSizeExceededException e) {
                throw (IOException) new IOException().initCause(e);
            } catch (TaskAbortedException e) {
                throw (IOException) new IOException().initCause(e);
            } catch (ItemEmptyException e) {
                throw (IOException) new IOException().initCause(e);
            } catch (TransactionSilentAbortException e) {
            } catch (InterruptedException e) {
                throw (IOException) new InterruptedIOException().initCause(e);
            } catch (QuotaExceededException e) {
                throw (IOException) new IOException().initCause(e);
            } catch (CacheFullException e) {
                throw (IOException) new IOException().initCause(e);
            } catch (TransactionExecutionException e) {
                throw (IOException) new IOException().initCause(e);
            } catch (NoMoreConcurrentDownloadsAllowed e) {
                throw (IOException) new IOException().initCause(e);
            }
        }
    }

    private boolean isInlineCandidate(long size) {
        return !source.getRef().isEmbedded()
                && size < 4096L;
    }

    @SneakyThrows
    private File saveToTempFile(FileName name, long lastModified) {
        File thumbnail = SettingsHolder.getInstance().getTempFiles().createFile(name.getName());
        DownloadInputStream dis = new DownloadInputStream(this, true);
        try {
            FileOutputStream outputStream = new FileOutputStream(thumbnail);
            try {
                IoUtils.copyStream(dis, outputStream);
            } finally {
                outputStream.close();
            }
        } finally {
            dis.close();
        }
        thumbnail.setLastModified(lastModified);
        return thumbnail;
    }

    public synchronized void close() {
        source.close();
    }

    public long length() {
        // The writer field is copied to a local so the null check and the call see the same
        // object, since this method is not synchronized.
        PatchFile pus = writer;
        if (pus == null) {
            return fileInfo.getFileLength();
        }
        return pus.getFileLength();
    }

    public com.lanladex.obfuscated.Download openReader() {
        return source.getLastPart();
    }

    public com.lanladex.obfuscated.Download openStream() {
        return source.getFirstPart();
    }

    public boolean isComplete() {
        return source.isReady();
    }

    public double getProgress() {
        return source.getProgress();
    }

    public long getStoredSize() {
        return source.getUnpackedSize();
    }

    public void syncTo(KeyKey target) throws FeedbackException {
        // Only a Cipher source is acted on, by abort; other sources are left alone. An
        // InternalFailureException becomes a localized FeedbackException.
        try {
            if (source instanceof Cipher) {
                Cipher in = (Cipher) source;
                in.abort();
            }
        } catch (InternalFailureException e) {
            throw new FeedbackException(LocalizedMessages.getString("Error.MFile.3"), e); //$NON-NLS-1$
        }
    }

    /**
     * @throws AlreadyHereDownloadException
     */
    public Download openDownload(long lastModified, boolean reload) throws AlreadyHereDownloadException {
        // Every opened download is recorded in the search engine's download history with the same
        // lastModified given to the source.
        Download download = source.getBlock(key, lastModified, reload);
        download.requestStart(lastModified);
        ClientSession2.getSearchEngine().getDownloadHistory().record(key, null, lastModified);
        return download;
    }

    /**
     * @throws AlreadyHereDownloadException
     * @throws NoMoreConcurrentDownloadsAllowed
     */
    public Download startDownload() throws AlreadyHereDownloadException,
            NoMoreConcurrentDownloadsAllowed {
        // The current clock value serves both as the download time and as the history entry's
        // time.
        long lastModified = Clock.now();
        Download download = source.download(key, lastModified);
        ClientSession2.getSearchEngine().getDownloadHistory().record(key, null, lastModified);
        return download;
    }

    public void flush() {
        source.onIdle();
    }

    public boolean hasSource() {
        return (source != null && source.isOpen());
    }

    public String getPercentText() {
        // Shows 100% once complete; otherwise the progress is formatted with 2 digits.
        return isComplete() ? "100%" : ByteFormat.formatPercentDigits(
                getProgress(), 2);
    }

    public void linkFile(File existing) {
        // Only a Cipher source without partial local data links the existing file; in any other
        // case nothing happens.
        if (source instanceof Cipher && !hasPartialData()) {
            ((Cipher) source).attachFile(existing, item.getScope());
        }
    }

    public String lookupMetadata(String group) {
        // Returns null unless the source is a Cipher, no partial data exists and the Cipher has a
        // record.
        if (source instanceof Cipher && !hasPartialData()) {
            LocalFile2 file = ((Cipher) source).getRecordOrNull();
            if (file == null) {
                return null;
            } else {
                return file.getFilePath(group);
            }
        }
        return null;
    }

    private boolean hasPartialData() {
        // Any index end above 0 counts as partial local data.
        return fileInfo.getIndexEnd() > 0;
    }

    public String getLocation() {
        return source.getLocation();
    }

    public String getSourcePath() throws PathIOException {
        return source.getExternalLocation();
    }

    /**
     * @throws CannotCheckHashException
     * @throws FileNotHereUploadException
     * @throws HashMismatchException
     */
    public void verify(FilePreview container, TaskProgressListener progressListener)
            throws CannotCheckHashException, FileNotHereUploadException, HashMismatchException,
            IOException, TaskAbortedException {
        try {
            // A hash mismatch on a container created before a fixed cutoff time is reported as
            // CannotCheckHashException instead. Newer containers have the found and expected keys
            // passed to Content.verifyKeys, and then the original mismatch is rethrown.
            source.checkHash(progressListener);
        } catch (HashMismatchException e) {
            Calendar cal = new GregorianCalendar(2009, 0, 1);
            long brokenTime = cal.getTime().getTime();

            if (container.getCreationTime() < brokenTime) {
                throw new CannotCheckHashException();
            } else {
                Content.verifyKeys(e.getFound(), e.getExpected());
                throw e;
            }
        }
    }

    public boolean isValid() {
        return valid;
    }

    public Content getSource() {
        return source;
    }

    public long getBlockSize() {
        return fileInfo.getBaseOffset();
    }

    public AbstractElementItem getOwner() {
        // The entry's target key wins when set; otherwise the user part of this element's key
        // names the owner node.
        ElementKey owner = (item.getTargetKey() == null ? key.user
                : item.getTargetKey());
        return (AbstractElementItem) ElementFacade.getInstance().getNode(
                new KeyKey(owner));
    }

    /**
     * Download the file into a directory.
     *
     * @param targetDir
     * @param fileName
     * @param overwrite
     * @param progressListener
     * @return
     * @throws IOException
     * @throws InterruptedException
     */
    public File saveInto(File targetDir, FileName fileName, boolean overwrite, TaskProgressListener progressListener)
            throws FeedbackException,
            IOException, InterruptedException {
        // The name is sanitized before it is joined with the directory, and this path always
        // validates access.
        File outputFile = new File(targetDir, fileName.sanitized().getName());
        return saveAs(outputFile, overwrite, progressListener, true);
    }

    /**
     * Download the file to the given path.
     *
     * @param sourceFile     The target file
     * @param overwrite      Whether to overwrite an existing file
     * @param progressBar    A listener for progress calls
     * @param validateAccess passed on to the download stream
     * @return the canonical target file
     * @throws IOException                  when writing fails or the download is aborted
     * @throws InterruptedException
     */
    public File saveAs(File sourceFile, boolean overwrite, TaskProgressListener progressBar, boolean validateAccess)
            throws FeedbackException,
            IOException, InterruptedException {
        // A target that FileUtil.isUpToDate accepts, judged by length() and getBlockSize(), is
        // returned at once with only the progress maximum set. An existing file without overwrite
        // is refused. Otherwise data goes into a .part_ file beside the target, which is then
        // renamed into place.
        boolean upToDate = FileUtil.isUpToDate(sourceFile, length(), getBlockSize());
        if (upToDate) {
            progressBar.setMax(length());
            return sourceFile;
        }
        if (sourceFile.exists() && !overwrite) {
            throw new DestinationAlreadyExistingException(sourceFile);
        }
        // The canonical form is taken only after the up-to-date and existence checks, and it is
        // what is returned on success.
        sourceFile = sourceFile.getCanonicalFile();
        File inputFile = createPartFile(sourceFile);
        try {
            try {
                DownloadInputStream in = new DownloadInputStream(this,
                        validateAccess);
                try {
                    FileOutputStream out = new FileOutputStream(inputFile);
                    try {
                        StreamUtils.copyStream(in, out, progressBar);
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                in.cancelAndWait();
                // The old file is removed first because File.renameTo does not replace an existing
                // file on every platform.
                if (overwrite && sourceFile.exists()) {
                    sourceFile.delete();
                }
                if (inputFile.renameTo(sourceFile)) {
                    sourceFile.setLastModified(getBlockSize());
                    linkFile(sourceFile);
                } else {
                    // A failed rename is still accepted when the target already has the expected
                    // length and modification time.
                    if (sourceFile.length() != length()
                            || sourceFile.lastModified() != getBlockSize()) {
                        throw new IOException("Renaming " + inputFile + " to "
                                + sourceFile + " failed");
                    }
                }
                return sourceFile;
            } catch (FileContentInvalidException e) {
                throw (IOException) new IOException().initCause(e);
            }
        } finally {
            // Removes the part file in every case. After a successful rename it no longer exists,
            // so delete just returns false.
            inputFile.delete();
        }
    }

    private File createPartFile(File temp) {
        // A target without a parent directory yields a part file relative to the working
        // directory.
        File directory = temp.getParentFile();
        if (directory != null) {
            directory.mkdirs();
        }
        // Tries suffixes 0 to 99 at random and returns the first name that does not exist yet. It
        // only tests the name and does not create the file.
        while (true) {
            File partFile = new File(directory, temp.getName()
                    + ".part_" + random.nextInt(100)); //$NON-NLS-1$
            if (!partFile.exists()) {
                return partFile;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equal when principal and stamp match, so two instances for the same revision compare
        // equal. hashCode uses the same two fields.
        FileContent file = (FileContent) o;

        if (file.item.getPrincipal().equals(item.getPrincipal())) {
            if (fileInfo.getStamp() == file.fileInfo.getStamp()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return new HashCodeCalculator().addObject(item.getPrincipal()).addInt(
                fileInfo.getStamp()).toHashCode();
    }

    public CipherKey getAccess() {
        return item.getScope();
    }
}
