package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.content.filecontent.exception.DuplicateFragmentHashException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;
import com.lanladex.domain.content.filecontent.exception.InconsistentFragmentHashException;
import com.lanladex.domain.content.remote.queue.JobStoppedException;
import com.lanladex.domain.content.remote.upload.production.CannotProduceMoreException;
import com.lanladex.domain.content.remote.upload.production.NoFragmentReadyException;
import com.lanladex.rmi.exception.ConnectionException;

/**
 * A file upload, copying the local file to our storage server.
 */
public class ServerUpload extends UploadJob {

    /**
     * Ctr.
     * 
     * @param data the message
     * @param file the file to upload
     * @param state state of the file
     * @param timeToLive time to live
     * @param token the token to use
     * @throws FileNotHereUploadException
     */
    public ServerUpload(HeaderedMessage data, BlockStore2 file,
            FileState state, int timeToLive, long estimatedSize, KeyKey... token)
            throws FileNotHereUploadException {
        // Whether the file is already fully uploaded is fixed in the TransferJob at construction.
        super(data, file, new TransferJob(estimatedSize, isFullyUploaded(data, state)), timeToLive, state, token);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getSchedulingScore(long current) {
        return getState().getPriority(current, getOwner().getSize
                ());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void uploadNext() throws JobStoppedException, CannotProduceMoreException,
            ErrorMessage, ConnectionException {
        try {
            // Takes one fragment per pass while the producer is active and ready.
            // NoFragmentReadyException ends the pass without error.
            while (producer.isActive() && producer.isReady()) {
                Fragment pi = transfer.takeFragment(AppContext.getSettings()
                        .getStartupTasks());
                // Tracks ownership. Once a fragment is submitted, the producer disposes it.
                // Otherwise the finally block disposes it, also when an exception is thrown.
                boolean fragmentUsed = false;
                try {
                    // first check if can insert
                    FragmentTupel responsible = currentState.getOrCreate(pi);
                    // A fragment is submitted only when no tuple exists or the tuple lacks the
                    // address flag. Otherwise it is dropped.
                    if (responsible == null || !responsible.hasAddressFlag()) {
                        producer.submit(pi, true);
                        // providing the piece will dispose it later
                        fragmentUsed = true;
                    }
                } catch (InconsistentFragmentHashException e) {
                    notifyListeners(getKey(), e.existing.getKey(), e.data.getFragmentKey());
                    // the system has found inconsistently signed fragments
                    checkIntegrity(true);
                } catch (DuplicateFragmentHashException e) {
                    log.error("", e);
                } finally {
                    if (!fragmentUsed) {
                        pi.dispose(); // give up the piece
                    }
                }
            }
        } catch (CannotProduceMoreException e) {
            // This is rethrown only while the producer is still active. Once it has stopped, the
            // upload ends quietly.
            if (producer.isActive()) {
                throw e;
            }
        } catch (NoFragmentReadyException e) {
        }
    }

    @Override
    public boolean isSeeding() {
        return true;
    }
    
    @Override
    public String toString() {
        return "Server upload " + getName() + " (" + getStatus() + ")"; 
    }
}
