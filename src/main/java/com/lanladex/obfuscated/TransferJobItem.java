/*
 * Presents a download job as a transfer list item. It listens to the job from construction on and
 * fires a change on every state or progress callback. The control methods forward to the download
 * with user-initiated reasons, and the display texts are read from its status, progress and last
 * change time.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.remote.queue.EJobState;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;
import com.lanladex.service.model.ItemEmptyException;

public class TransferJobItem extends AbstractTransferItem implements ViewController
{
    private Download jobState;
    
    public TransferJobItem(final KeyKey keyKey, final EventSink2 eventSink2, final Download jobState) {
        super(eventSink2, keyKey);
        this.jobState = jobState;
        this.jobState.addListener(this);
    }
    
    @Override
    public boolean isRetryable() {
        return this.jobState.getStatus().isRunning();
    }
    
    @Override
    public boolean isSuspendable() {
        return !this.jobState.getStatus().isRunning();
    }
    
    @Override
    public void pause() {
        this.jobState.pause(EReasonNotRunning.PAUSED_BY_USER);
    }
    
    @Override
    public void start() {
        this.jobState.requestStart(Clock.now());
    }
    
    public EJobState getJobState() {
        return this.jobState.getStatus().getState();
    }
    
    @Override
    protected String getStatusText() {
        // Two decimals in the default locale, so a progress of 0.5 shows as 0.50.
        return String.format("%.2f", this.jobState.getProgress());
    }
    
    @Override
    protected String getSecondaryText() {
        return "";
    }
    
    @Override
    protected String getTertiaryText() {
        final long millis = Clock.toMillis(this.jobState.getStatus().getLastChange());
        // A -1 from the clock conversion is treated as no change time and shown as empty text.
        return (millis == -1L) ? "" : ByteFormat.formatDateOrTimeDefault(millis);
    }
    
    @Override
    public boolean isCompleted() {
        return false;
    }
    
    @Override
    protected String getOwner() {
        return String.valueOf(this.jobState.getOwner());
    }
    
    @Override
    public void remove() {
        // The job is cancelled first, and then its key is dropped from the download history; an
        // ItemEmptyException from that removal is ignored.
        this.jobState.cancel(EReasonNotRunning.ABORTED_BY_USER);
        try {
            // the removal may throw ItemEmptyException without declaring it
            if (false) {
                throw (ItemEmptyException) null;
            }
            ClientSession2.getSearchEngine().getDownloadHistory().remove(this.getFullKey());
        }
        catch (ItemEmptyException ex) {}
    }
    
    @Override
    protected long getRawSize() {
        return Clock.toMillis(this.jobState.getStatus().getLastChange());
    }
    
    @Override
    protected String getTypeName() {
        return this.jobState.getStatus().toString();
    }
    
    /**
     * Both listener callbacks ignore their arguments and only signal a change.
     */
    public void onJobStateChanged(final Download download, final EJobState ejobState, final FeedbackException ex) {
        this.fireChanged();
    }
    
    public void onProgress(final Download download, final int n, final int min) {
        this.fireChanged();
    }
    
    public double getJobProgress() {
        return this.jobState.getProgress();
    }
}
