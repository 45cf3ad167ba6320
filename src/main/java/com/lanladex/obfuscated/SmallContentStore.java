package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.content.filecontent.exception.AlreadyHereDownloadException;
import com.lanladex.domain.content.filecontent.exception.FileAlreadyUploadedException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;

import java.io.IOException;

/**
 * Content of one chunk (OneChunkContent), as Content.create makes it: held by a SoftCachedContent
 * in the local cache's small database, fetched whole from the content server (SmallDownload) and
 * sent whole to it (SmallUpload).
 */
public class SmallContentStore extends Cipher {

    public SmallContentStore(LocalFileCache localFileCache, OneChunkContent value) {
        super(localFileCache, value);
    }

    @Override
    public OneChunkContent getRef() {
        return (OneChunkContent) super.getRef();
    }

    @Override
    public LocalFile2 createHandle(LocalFileCache localFileCache) {
        return new SoftCachedContent(localFileCache, getRef().getHashKey(), getRef().getSize());
    }

    private SoftCachedContent getCachedRecord() {
        LocalFile2 record = getRecordOrNull();
        return record instanceof SoftCachedContent ? (SoftCachedContent) record : null;
    }

    @Override
    protected String describeLocation() {
        try {
            // getDatabaseDir throws IOException undeclared; this lets it be caught
            if (false) {
                throw (IOException) null;
            }
            return LocalizedMessages.getString("Content.Database", SettingsHolder.getInstance().getStorage().getDatabaseDir().getAbsolutePath());
        } catch (IOException e) {
            return "?";
        }
    }

    @Override
    public void configure(ResizeCallback resizeCallback) {
        AppContext.getSettings().getStartupTasks().register(resizeCallback, getRef().getHashKey());
    }

    /**
     * The one download of the content; a running one is shared.
     */
    private synchronized Download startDownload(KeyKey owner, long time) {
        Download running = getFirstPart();
        if (running != null && !running.getStatus().hasEnded()) {
            running.addOwner(owner);
            return running;
        }
        LocalFile2 handle = getOrCreateHandle();
        SmallDownload download = new SmallDownload(getRef(), (SoftCachedContent) handle, new KeyKey[] { owner }, time);
        setPrimaryJob(download);
        TaskScheduler.instance.scheduleLater(download);
        return download;
    }

    @Override
    protected Download createJob(KeyKey owner, LocalFile2 data, long offset, boolean urgent) {
        // The whole content comes at once, so a job for a later offset is not needed.
        if (data.isComplete()) {
            return null;
        }
        return startDownload(owner, Clock.now());
    }

    @Override
    public Download getBlock(KeyKey owner, long priority, boolean peerProvider) throws AlreadyHereDownloadException {
        if (isReady()) {
            throw new AlreadyHereDownloadException();
        }
        return startDownload(owner, priority);
    }

    @Override
    public synchronized Download addBlock(long priority, KeyKey... owners) throws FileAlreadyUploadedException, FileNotHereUploadException {
        Download running = getLastPart();
        if (running != null && !running.getStatus().hasEnded()) {
            for (KeyKey owner : owners) {
                running.addOwner(owner);
            }
            return running;
        }
        SmallUpload upload = new SmallUpload(getRef(), getCachedRecord(), owners, priority);
        setSecondaryJob(upload);
        TaskScheduler.instance.scheduleLater(upload);
        return upload;
    }
}
