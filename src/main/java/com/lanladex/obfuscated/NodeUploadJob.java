/*
 * Upload job that always reports zero progress and zero transferred bytes and is never seeding.
 * When it is built, its TransferJob is stamped with the current time and with whether the file
 * content is already fully uploaded. uploadNext drains fragments into the producer while the
 * producer is active and ready. Fragments that need no update, or that hit a hash error, are
 * disposed of here, while submitted ones are left to the producer.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.content.filecontent.exception.DuplicateFragmentHashException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;
import com.lanladex.domain.content.filecontent.exception.InconsistentFragmentHashException;
import com.lanladex.domain.content.remote.queue.EJobState;
import com.lanladex.domain.content.remote.queue.JobStoppedException;
import com.lanladex.domain.content.remote.upload.production.CannotProduceMoreException;
import com.lanladex.domain.content.remote.upload.production.NoFragmentReadyException;
import com.lanladex.rmi.exception.ConnectionException;

public class NodeUploadJob extends UploadJob {

    public NodeUploadJob(
            HeaderedMessage key, BlockStore2 fragmentStore, FileState fileContent, int priority, KeyKey... routeKeys)
            throws FileNotHereUploadException {
        
        super(key, fragmentStore, new TransferJob(Clock.now(), isFullyUploaded(key, fileContent)), priority, fileContent, routeKeys);
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public long getTransferredBytes() {
        return 0L;
    }
    
    @Override
    public double getSchedulingScore(final long elapsed) {
        // Scheduling uses only the state's priority for the elapsed time, with zero passed as the
        // second argument.
        return getState().getPriority(elapsed, 0L);
    }
    
    @Override
    protected void uploadNext() throws JobStoppedException, CannotProduceMoreException, ErrorMessage, ConnectionException {
        // A NoFragmentReadyException from takeFragment ends the call quietly, and later calls can
        // pick up again.
        try {
            // The loop ends when the producer is inactive or not ready, or when taking or
            // submitting a fragment throws.
            while (producer.isActive() && producer.isReady()) {
                final Fragment fragment = transfer.takeFragment(AppContext.getSettings().getStartupTasks());
                boolean moved = false;
                try {
                    // Fragments that are already up to date are skipped and then disposed of in
                    // the finally block.
                    if (currentState.getOrCreate(fragment).needsUpdate()) {
                        producer.submit(fragment, false);
                        moved = true;
                        // More than 20 workers stops this job as FINISHED; the fragment was
                        // already submitted, so the finally block leaves it alone.
                        if (producer.getWorkerCount() > 20) {
                            throw new JobStoppedException(EJobState.FINISHED);
                        }
                    }
                }
                catch (InconsistentFragmentHashException ifhe) {
                    // A hash clash notifies listeners with the job key, the existing key and the
                    // fragment key, then runs an integrity check, and the loop goes on.
                    notifyListeners(getKey(), ifhe.existing.getKey(), ifhe.data.getFragmentKey());
                    checkIntegrity(true);
                }
                catch (DuplicateFragmentHashException ex) {
                    log.error("", ex);
                }
                finally {
                    // fragments handed to the producer are released there
                    if (!moved) {
                        fragment.dispose();
                    }
                }
            }
        }
        catch (CannotProduceMoreException ex) {
            // Running out of production is passed on only once the producer is complete; otherwise
            // the call simply returns.
            if (producer.isComplete()) {
                throw ex;
            }
        }
        catch (NoFragmentReadyException ex) {}
    }

    @Override
    public String toString() {
        return "NodeUpload " + getName();
    }
    
    @Override
    public boolean isSeeding() {
        return false;
    }
    
}
