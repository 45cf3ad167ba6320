/*
 * Turns download and upload requests for one file's content into jobs and records each job on this
 * object. Download requests go through getBlock, download and createJob, which reuse the first
 * part or take a job from the scheduler and make it the primary job. Upload requests go through
 * addBlock, which reuses the last part or builds a server or node upload from the pending
 * operation's result and makes it the secondary job. When a job finishes, onJobStateChanged
 * schedules follow-up work. The local record is expected to be a BlockStore2, and getRecordOrNull
 * reports any other type and returns null.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.filecontent.exception.AlreadyHereDownloadException;
import com.lanladex.domain.content.filecontent.exception.ContentUnavailableDownloadException;
import com.lanladex.domain.content.filecontent.exception.FileAlreadyUploadedException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;
import com.lanladex.domain.content.filecontent.exception.NoMoreConcurrentDownloadsAllowed;
import com.lanladex.domain.content.remote.queue.EJobState;

import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File content handler for downloads and uploads, which starts, continues and restarts the jobs
 * that fetch and send its data.
 */
public class DownloadContext extends Cipher {
    static final Logger log = LoggerFactory.getLogger(DownloadContext.class);

    public DownloadContext(LocalFileCache localFileCache, HeaderedMessage value) {
        super(localFileCache, value);
    }

    @Override
    public HeaderedMessage getRef() {
        // The cast throws ClassCastException if the superclass holds a reference that is not a
        // HeaderedMessage.
        return (HeaderedMessage) super.getRef();
    }

    @Override
    public void onJobStateChanged(Download download, EJobState jobState, FeedbackException exception) {
        assert download instanceof AbstractJob;
        // The superclass handles the state change first, and the follow-up below runs only for a
        // FINISHED job that carries at least one key.
        super.onJobStateChanged(download, jobState, exception);
        KeyKey[] keys = download.getKeys();
        if (jobState == EJobState.FINISHED && keys.length > 0) {
            if (download.isDownload()) {
                // A finished download schedules a KeyKeyDispatchTask with a delay of 60000 ms, one
                // minute, but only when no override key is set and neither flag is on.
                if (AppBootstrap.overrideKey == null && !AppFlags.verbose && !AppFlags.disabled)
                    TaskScheduler.instance.scheduleTask(60000L, new KeyKeyDispatchTask(this, keys));
            } else if (download instanceof ServerUpload)
                considerMaintenance(keys);
        }
    }

    /**
     * Does nothing when the verbose or disabled flag is set. Upload errors are dropped, so this
     * never throws.
     */
    protected void considerMaintenance(KeyKey[] keyKeys) {
        if (!AppFlags.verbose && !AppFlags.disabled)
            try {
                // The same keys that owned the finished server upload are passed on, so
                // maintenance covers exactly those owners.
                downloadAll(keyKeys);
            } catch (FileAlreadyUploadedException e) {
            } catch (FileNotHereUploadException e) {
            }
    }

    @Override
    protected String describeLocation() {
        return LocalizedMessages.getString("Content.Bigfile", getRecordOrNull().getBlockFile().getAbsolutePath());
    }

    /**
     * Files that still carry legacy data are refused, and the attempt is logged with a stack
     * trace.
     */
    public FileState getFileState(boolean open, KeyKey... keys) throws ContentUnavailableDownloadException {
        // Without legacy data the file is opened through the startup tasks with the given keys and
        // open flag, and whatever that returns is passed back.
        if (getRef().getLegacyData() == null)
            return AppContext.getSettings().getStartupTasks().open(getRef(), keys, open);
        else {
            log.error("Someone tried to open " + Arrays.toString(keys) + " which is an old file " + getRef(), new Exception());
            throw new ContentUnavailableDownloadException(
                    "Downloading this file is not supported any more. It has been created with an early alpha version of Skyfold and its owner hasn't logged since 2007. If you need it, try contacting its owner. Thank you for your understanding.");
        }
    }

    @Override
    public Download download(KeyKey owner, long lastModDate) throws AlreadyHereDownloadException, NoMoreConcurrentDownloadsAllowed {
        LocalFile2 file = getOrCreateHandle();
        // Any recorded progress, even one unit, counts as already present, so a partly fetched
        // file is refused here.
        if (file.getProgress() > 0) {
            throw new AlreadyHereDownloadException();
        } else {
            Download download = getFirstPart();
            // Fragment -1 is passed, where createJob passes a fragment it found missing. If the
            // scheduler hands back a different job from the current first part, that job becomes
            // the primary job.
            AbstractLevelOperation java1Job = AppContext.getSettings().getScheduler().obtainJob(this, (AbstractLevelOperation) download, owner, -1);
            if (download != java1Job)
                setPrimaryJob(java1Job);
            // The local file is opened only after a job has been obtained, so a scheduler failure
            // leaves it unopened.
            file.open(false);
            return java1Job;
        }
    }

    public void closeLocalFile() {
        try {
            // close throws IOException undeclared; this lets it be caught
            if (false) {
                throw (IOException) null;
            }
            // A close failure is only logged, so callers never see it.
            getRecordOrNull().close();
        } catch (IOException e) {
            log.error("", e);
        }
    }

    @Override
    public void configure(ResizeCallback resizeCallback) {
        // The callback is keyed by this file's hash key, so it receives events for that content
        // only.
        AppContext.getSettings().getStartupTasks().register(resizeCallback, getRef().getHashKey());
    }

    @Override
    public synchronized Download getBlock(KeyKey owner, long lastModifiedDate, boolean start) throws AlreadyHereDownloadException {
        // Content that is already complete throws at once, before any running job is looked at.
        if (isReady())
            throw new AlreadyHereDownloadException();
        Download nodeDownload = getFirstPart();
        // A first part that has not ended is shared: the new owner is added to it, and no second
        // job is created.
        if (nodeDownload != null && !nodeDownload.getStatus().hasEnded()) {
            assert nodeDownload.isDownload();
            nodeDownload.addOwner(owner);
            return nodeDownload;
        } else {
            // Otherwise a fresh job is created with this caller as its only owner and replaces the
            // primary job.
            AbstractLevelOperation filesDownload = AppContext.getSettings().getScheduler().createJob(this, lastModifiedDate, start, new KeyKey[] { owner });
            assert filesDownload != null;
            setPrimaryJob(filesDownload);
            return filesDownload;
        }
    }

    @Override
    public synchronized ServerUpload addBlock(long lastModifiedDate, KeyKey... owner) throws FileAlreadyUploadedException, FileNotHereUploadException {
        // The last part must be an UploadJob, or the cast throws.
        UploadJob nodeUpload = (UploadJob) getLastPart();
        if (nodeUpload == null) {
            BlockStore2 blockStore = getRecordOrNull();
            // Only a complete block store can be uploaded; otherwise the exception carries its
            // file path, or null when there is no store.
            if (blockStore != null && blockStore.isComplete()) {
                PendingOperation2 filesMutationsReference = AppContext.getSettings().getStartupTasks().getPendingOperation(getRef().getHashKey());
                FileState directorySyncState = (FileState) filesMutationsReference.awaitResult();
                // With no pending result or an index of 0, there is nothing to upload, so the file
                // is marked uploaded.
                if (directorySyncState == null || filesMutationsReference.index == 0) {
                    stop();
                    throw new FileAlreadyUploadedException();
                }
                UploadManager jobQueue = AppContext.getSettings().getUploadManager();
                // A finished pending operation leads to a server upload. A hidden one is reported
                // as already uploaded unless the disabled flag is set.
                if (filesMutationsReference.finished) {
                    log.info("Creating server upload job for " + getRef().getHashKey() + ", " + filesMutationsReference.index + ", " + filesMutationsReference.finished);
                    // The server upload gets the pending operation's index and the current time,
                    // and it is queued before the hidden check, so it stays queued even when the
                    // call then throws.
                    ServerUpload fileUpload = new ServerUpload(getRef(), blockStore, directorySyncState, filesMutationsReference.index, Clock.now(), owner);
                    setSecondaryJob(fileUpload);
                    jobQueue.addTask(fileUpload);
                    if (fileUpload.getState().isHidden() && !AppFlags.disabled)
                        throw new FileAlreadyUploadedException();
                    else
                        return fileUpload;
                } else if (AppFlags.disabled) {
                    stop();
                    throw new FileAlreadyUploadedException();
                } else {
                    // A node upload is queued only when there is capacity, yet the file is marked
                    // uploaded and the call throws either way.
                    if (jobQueue.hasCapacity()) {
                        NodeUploadJob nodeWorkUnit = new NodeUploadJob(getRef(), blockStore, directorySyncState, filesMutationsReference.index, owner);
                        setSecondaryJob(nodeWorkUnit);
                        jobQueue.addTask(nodeWorkUnit);
                    }
                    stop();
                    throw new FileAlreadyUploadedException();
                }
            } else
                throw new FileNotHereUploadException(blockStore == null ? null : blockStore.getFilePath(null), blockStore);
        } else {
            // An upload already in progress gains every new owner, but it is returned only when it
            // is a ServerUpload whose state is not hidden.
            for (KeyKey keyKey : owner) {
                nodeUpload.addOwner(keyKey);
            }
            if (nodeUpload instanceof ServerUpload && !nodeUpload.getState().isHidden())
                return (ServerUpload) nodeUpload;
            else
                throw new FileAlreadyUploadedException();
        }
    }

    @Override
    public BlockStore2 createHandle(LocalFileCache localFileCache) {
        // The handle is sized from the reference's size and keyed by its hash key, the same key
        // used for the pending operations and callbacks.
        return new BlockStore2(localFileCache, getRef().getHashKey(), getRef().getSize());
    }

    @Override
    public BlockStore2 getRecordOrNull() {
        // A local file of another type means a hash key conflict. It is reported, and null is
        // returned, so callers must allow for null.
        try {
            return (BlockStore2) super.getRecordOrNull();
        } catch (ClassCastException cce) {
            LocalFile2 lf = super.getRecordOrNull();
            log.error("Hashkey conflict: " + getRef() + ", " + getRef().getSize() + ", " + lf, cce);
            AlphaNoticePanel.reportConflict(lf);
            return null;
        }
    }

    @Override
    public BlockStore2 getOrCreateHandle() {
        return (BlockStore2) super.getOrCreateHandle();
    }

    @Override
    protected Download createJob(KeyKey owner, LocalFile2 data, long lastModifiedDate, boolean start) throws NoMoreConcurrentDownloadsAllowed {
        long size = getRef().getSize();
        // fetch a tenth of the file, clamped between 500 kB and 5 MB
        long offset = Math.max(500000, Math.min(5000000, size / 10));
        // Worked sizes: 1,000,000 gives 100,000, which is raised to 500,000; 20,000,000 gives
        // 2,000,000, which is kept; 100,000,000 gives 10,000,000, which is cut to 5,000,000. The
        // search runs from lastModifiedDate to lastModifiedDate plus that span.
        int fragment = ((BlockStore2) data).findMissingFragment(lastModifiedDate, lastModifiedDate + offset);
        // A negative fragment means nothing is missing in the range, and null is returned.
        if (fragment >= 0) {
            Download bigDownload = getFirstPart();
            // The found fragment goes to the scheduler, and a job that differs from the current
            // first part replaces the primary job.
            AbstractLevelOperation levelJob = AppContext.getSettings().getScheduler().obtainJob(this, (AbstractLevelOperation) bigDownload, owner, fragment);
            if (bigDownload != levelJob)
                setPrimaryJob(levelJob);
            return levelJob;
        } else
            return null;
    }
}
