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
    public HeaderedMessage getFileInfo() {
        return (HeaderedMessage) super.getFileInfo();
    }

    @Override
    public void onJobStateChanged(Download download, EJobState jobState, FeedbackException exception) {
        assert download instanceof AbstractJob;
        super.onJobStateChanged(download, jobState, exception);
        KeyKey[] keys = download.getKeys();
        if (jobState == EJobState.FINISHED && keys.length > 0) {
            if (download.isDownload()) {
                if (AppBootstrap.overrideKey == null && !AppFlags.verbose && !AppFlags.disabled)
                    TaskScheduler.DEFAULT.schedule(60000L, new KeyKeyDispatchTask(this, keys));
            } else if (download instanceof ServerUpload)
                considerMaintenance(keys);
        }
    }

    /**
     * Does nothing when the verbose or disabled flag is set. Upload errors are dropped or logged,
     * so this never throws.
     */
    protected void considerMaintenance(KeyKey[] keyKeys) {
        if (!AppFlags.verbose && !AppFlags.disabled)
            try {
                upload(keyKeys);
            } catch (InterruptedException e) {
				Thread.currentThread().interrupt();
            } catch (IOException e) {
                log.warn("considerMaintenance", e);
            } catch (FileAlreadyUploadedException e) {
            } catch (FileNotHereUploadException e) {
            }
    }

    @Override
    public String getDescription() {
        return LocalizedMessages.getString("Content.Bigfile", getLocalFile().getBlockFile().getAbsolutePath());
    }

    /**
     * Files that still carry legacy data are refused, and the attempt is logged with a stack
     * trace.
     */
    public FileState openDownload(boolean open, KeyKey... keys) throws ContentUnavailableDownloadException {
        if (getFileInfo().getLegacyData() == null)
            return AppContext.getSettings().getStartupTasks().open(getFileInfo(), keys, open);
        else {
            log.error("Someone tried to open " + Arrays.toString(keys) + " which is an old file " + getFileInfo(), new Exception());
            throw new ContentUnavailableDownloadException(
                    "Downloading this file is not supported any more. It has been created with an early alpha version of Skyfold and its owner hasn't logged since 2007. If you need it, try contacting its owner. Thank you for your understanding.");
        }
    }

    @Override
    public Download restartDownload(KeyKey owner, long lastModDate) throws AlreadyHereDownloadException, NoMoreConcurrentDownloadsAllowed {
        LocalFile2 file = getTargetFile();
        if (file.getProgress() > 0) {
            throw new AlreadyHereDownloadException();
        } else {
            Download download = getCurrentDownload();
            AbstractLevelOperation java1Job = AppContext.getSettings().getScheduler().scheduleFragment(this, (AbstractLevelOperation) download, owner, -1);
            if (download != java1Job)
                setCurrentDownload(java1Job);
            file.open(false);
            return java1Job;
        }
    }

    @Override
    public void closeLocalFile() {
        try {
            getLocalFile().close();
        } catch (IOException e) {
            log.error("", e);
        }
    }

    @Override
    public void addResizeCallback(ResizeCallback resizeCallback) {
        AppContext.getSettings().getStartupTasks().register(resizeCallback, getFileInfo().getHashKey());
    }

    @Override
    public synchronized Download startDownload(KeyKey owner, long lastModifiedDate, boolean start) throws AlreadyHereDownloadException {
        if (isLocallyAvailable())
            throw new AlreadyHereDownloadException();
        Download nodeDownload = getCurrentDownload();
        if (nodeDownload != null && !nodeDownload.getStatus().hasEnded()) {
            assert nodeDownload.isDownload();
            nodeDownload.addOwner(owner);
            return nodeDownload;
        } else {
            AbstractLevelOperation filesDownload = AppContext.getSettings().getScheduler().createDownload(this, lastModifiedDate, start, new KeyKey[] { owner });
            assert filesDownload != null;
            setCurrentDownload(filesDownload);
            return filesDownload;
        }
    }

    @Override
    public synchronized ServerUpload startUpload(long lastModifiedDate, KeyKey... owner) throws FileAlreadyUploadedException, FileNotHereUploadException {
        UploadJob nodeUpload = (UploadJob) getCurrentUpload();
        if (nodeUpload == null) {
            BlockStore2 blockStore = getLocalFile();
            if (blockStore != null && blockStore.isComplete()) {
                PendingOperation2 filesMutationsReference = AppContext.getSettings().getStartupTasks().getPendingOperation(getFileInfo().getHashKey());
                FileState directorySyncState = (FileState) filesMutationsReference.getResult();
                // With no pending result or an index of 0, there is nothing to upload, so the file
                // is marked uploaded.
                if (directorySyncState == null || filesMutationsReference.index == 0) {
                    markUploaded();
                    throw new FileAlreadyUploadedException();
                }
                UploadManager jobQueue = AppContext.getSettings().getConnectionManager();
                // A finished pending operation leads to a server upload. A hidden one is reported
                // as already uploaded unless the disabled flag is set.
                if (filesMutationsReference.finished) {
                    log.info("Creating server upload job for " + getFileInfo().getHashKey() + ", " + filesMutationsReference.index + ", " + filesMutationsReference.finished);
                    ServerUpload fileUpload = new ServerUpload(getFileInfo(), blockStore, directorySyncState, filesMutationsReference.index, Clock.now(), owner);
                    setCurrentUpload(fileUpload);
                    jobQueue.removeTask(fileUpload);
                    if (fileUpload.getState().isHidden() && !AppFlags.disabled)
                        throw new FileAlreadyUploadedException();
                    else
                        return fileUpload;
                } else if (AppFlags.disabled) {
                    markUploaded();
                    throw new FileAlreadyUploadedException();
                } else {
                    // A node upload is queued only when there is capacity, yet the file is marked
                    // uploaded and the call throws either way.
                    if (jobQueue.hasCapacity()) {
                        NodeUploadJob nodeWorkUnit = new NodeUploadJob(getFileInfo(), blockStore, directorySyncState, filesMutationsReference.index, owner);
                        setCurrentUpload(nodeWorkUnit);
                        jobQueue.removeTask(nodeWorkUnit);
                    }
                    markUploaded();
                    throw new FileAlreadyUploadedException();
                }
            } else
                throw new FileNotHereUploadException(getFileName(), blockStore);
        } else {
            for (KeyKey keyKey : owner) {
                nodeUpload.addOwner(keyKey);
            }
            if (nodeUpload.isServerUpload() && !nodeUpload.getState().isHidden())
                return (ServerUpload) nodeUpload;
            else
                throw new FileAlreadyUploadedException();
        }
    }

    @Override
    public BlockStore2 createLocalFile(LocalFileCache localFileCache) {
        return new BlockStore2(localFileCache, getFileInfo().getHashKey(), getFileInfo().getSize());
    }

    @Override
    public BlockStore2 getLocalFile() {
        // A local file of another type means a hash key conflict. It is reported, and null is
        // returned, so callers must allow for null.
        try {
            return (BlockStore2) super.getLocalFile();
        } catch (ClassCastException cce) {
            LocalFile2 lf = super.getLocalFile();
            log.error("Hashkey conflict: " + getFileInfo() + ", " + getFileInfo().getSize() + ", " + lf, cce);
            AlphaNoticePanel.reportConflict(lf);
            return null;
        }
    }

    @Override
    public BlockStore2 getTargetFile() {
        return (BlockStore2) super.getTargetFile();
    }

    @Override
    protected Download continueDownload(KeyKey owner, LocalFile2 localFile2, long lastModifiedDate, boolean start) throws NoMoreConcurrentDownloadsAllowed {
        long size = getFileInfo().getSize();
        // fetch a tenth of the file, clamped between 500 kB and 5 MB
        long offset = Math.max(500000, Math.min(5000000, size / 10));
        int fragment = ((BlockStore2) localFile2).findMissingFragment(lastModifiedDate, lastModifiedDate + offset);
        // A negative fragment means nothing is missing in the range, and null is returned.
        if (fragment >= 0) {
            Download bigDownload = getCurrentDownload();
            AbstractLevelOperation levelJob = AppContext.getSettings().getScheduler().scheduleFragment(this, (AbstractLevelOperation) bigDownload, owner, fragment);
            if (bigDownload != levelJob)
                setCurrentDownload(levelJob);
            return levelJob;
        } else
            return null;
    }
}
