/*
 * Implements a one-shot download job whose outcome lives in a FutureResult. Status queries derive
 * progress, transferred bytes and state only from whether that result is done. A connection error
 * records the failure, schedules this job to run again after 30 seconds and wakes waiters. A
 * serializable error fails the result, may request re-uploads, and disposes the job.
 * awaitCompletion blocks on this object's monitor until a failure is recorded or the result is
 * done, and each error path calls notifyAll to release it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;
import com.lanladex.domain.content.remote.contentserver.ContentNotFoundException;
import com.lanladex.domain.content.remote.queue.EJobState;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class QuickJob extends Download implements JobStatus, RemoteErrorListener, Runnable {

	static final Logger log = LoggerFactory.getLogger(QuickJob.class);

    /**
     * Whether this result is done drives getProgress, getTransferredBytes, getState, hasEnded and
     * isRunning.
     */
    private FutureResult state;

    /**
     * If non-null, we failed with this exception, and may want to retry
     */
    private ConnectionException failure;

    /**
     * Set by the constructor and by requestStart, then read by getLastChange and getBytesDone.
     */
    private long time;

    SoftCachedContent owner;

    public OneChunkContent getContent()
    {
        return (OneChunkContent) super.getOwner();
    }

    public QuickJob(OneChunkContent link, SoftCachedContent owner, KeyKey[] keys, long time) {
        super(link, keys);
        this.time = time;
        this.owner = owner;
        state = new FutureResult();
    }

    /**
     * Runs the quick job in the current thread.
     */
    public void execute() {
    	init();
    	run();
    }

    synchronized public void onConnectionError(ConnectionException e) {
		log.warn("Could not download " + toDetailedString(), e);
        // Nothing in this class resets failure, so every later pass through awaitCompletion throws
        // it, even while the retry is pending.
        failure = e;
        // retry after 30 seconds
        TaskScheduler.instance.scheduleTask(30000L, this);
        // Wakes threads blocked in awaitCompletion; this method is synchronized, so it holds the
        // monitor that notifyAll requires.
        notifyAll();
    }

    /**
     * Returns the time field, not a byte count; getTransferredBytes gives bytes.
     */
    public long getBytesDone() {
        return this.time;
    }

    synchronized public void onSerializableError(SerializableException e) {
        // The state is completed before notifyAll, so woken waiters find it done.
        fail(e);
        notifyAll();
		// A "Data empty" message marks each local file with this content id as missing data,
		// unless its content is ready. Elements that fail to load are skipped.
		if (e.getMessage() != null && e.getMessage().startsWith("Data empty")) {
			for (KeyKey key : getKeys()) {
				try {
					// findEntry throws InterruptedException undeclared; this lets it be caught
					if (false) {
					    throw (InterruptedException) null;
					}
					FileElement element = (FileElement) AppContext.getSession().getTransactionalCache().findEntry(null, key, false);
					AccessEntry revision = element.getOrFetchRevision(false);
					// Only elements whose current revision hash equals this content's hash are
					// reported.
					if (revision.getHash().equals(getContent().getHashKey())) {
						if (!element.isContentReady()) {
							// With no owner, the exception carries a null file path.
							AppContext.getAppHolder().onFileNotHere(element, new FileNotHereUploadException(owner == null ? null : owner.getFilePath(null)));
						}
					}
				} catch (ElementException ignored) {
				} catch (InterruptedException ignored) {
				}
			}
		} else {
			KeyKey[] keys = getKeys();
			// The first key is appended only when the keys array is non-null and non-empty;
			// otherwise an empty string is appended.
			log.error("Quickjob: " + this.toString() + (keys != null && keys.length > 0 ? getKeys()[0] : ""), e);
		}
    }

	protected void fail(SerializableException e) {
		// The error is recorded first. A ContentNotFoundException then submits one Message157 per
		// key before the job is disposed.
		state.onSerializableError(e);
		
		if (e instanceof ContentNotFoundException) {
			//request new data to be uploaded.
			for (KeyKey key : getKeys()) {
				Message157 r = new Message157(key, getContent().getHashKey());
				r.submit();
			}
		}
		dispose();
	}

    public synchronized void cancel() {
        // Completing the result ends the job, so hasEnded turns true and waiters leave their loop.
        state.complete(null);
        notifyAll();
        dispose();
    }

    /**
     * Any reason ends the job as cancel() does.
     */
    @Override
    public void cancel(EReasonNotRunning e) {
        cancel();
    }

    public void onReasonCleared(EReasonNotRunning e) {
    }

    @Override
    public void pause(EReasonNotRunning e) {
        // for now we do nothing
    }

    @Override
    public void requestStart(long time) {
        this.time = time;
    }

    /** A quick job keeps no state history: its last change is when it was last asked to start. */
    public Date getLastChange() {
        return Clock.toDate(time);
    }

    @Override
    public double getSchedulingScore(long bytes) {
        // The score is the same constant for any byte count.
        return 7d;
    }

    @Override
    public int getProgress() {
        // Progress is all-or-nothing: 0 until the result is done, then 100.
        return state.isDone() ? 100 : 0;
    }

    @Override
    public long getTransferredBytes() {
        return state.isDone() ? getContent().getSize() : 0;
    }

    public EJobState getState() {
        // Not done maps to RESTING; done and successful maps to FINISHED; done otherwise maps to
        // FAILED.
        return state.isDone() ? (state.isSuccess() ? EJobState.FINISHED : EJobState.FAILED) : EJobState.RESTING;
    }

    public EReasonNotRunning getReasonNotRunning() {
        return null;
    }

    public boolean hasEnded() {
        return state.isDone();
    }

    public boolean isRunning() {
        return !hasEnded();
    }

    @Override
    public JobStatus getStatus() {
        return this;
    }

    @Override
    synchronized public void awaitCompletion(TaskProgressListener listener) throws FeedbackException, InterruptedException {
        try {
            // setMax throws SerializableException undeclared; this lets it be caught
            if (false) {
                throw (SerializableException) null;
            }
            // Holds the bytes already reported, so setMax receives only the increase since the
            // last wake-up. Since getTransferredBytes jumps from 0 to the full size, a 5000-byte
            // content yields setMax(5000) once and 0 on any later wake-up.
            long lastBytesDone = 0;
            while(true) {
                // The failure is checked before the state, so a recorded connection error is
                // thrown even when the state is already done.
                if(failure != null)
                    throw failure;
                if(state.isDone()) {
                    state.awaitResult();
                    break;
                }
                // Releases the monitor until onConnectionError, onSerializableError or cancel
                // calls notifyAll.
                wait();
                if(listener != null) {
                    long bytesDone = this.getTransferredBytes();
                    long delta = bytesDone - lastBytesDone;
                    lastBytesDone = bytesDone;
                    listener.setMax(delta);
                }
            }
        }
        catch(SerializableException ex) {
            // Both serializable and connection errors are rewrapped as a FeedbackException that
            // names this job.
            throw new FeedbackException(LocalizedMessages.getString("Error.QuickJob.CouldNotDownload", this.getName()), ex, true);
        }
        catch(ConnectionException ex) {
            throw new FeedbackException(LocalizedMessages.getString("Error.QuickJob.CouldNotDownload", this.getName()), ex, true);
        }
    }

    public boolean isHidden() {
        return false;
    }

    public FeedbackException getFeedback() {
        // A recorded connection failure takes precedence over the result's own problem.
        if (failure != null)
            return new FeedbackException(failure);

        Exception e = state.getProblem();
        return e == null ? null : new FeedbackException(e);
    }

    @Override
    public String getStatusText() {
        if(hasEnded())
        {
            FeedbackException feedback = getFeedback();

            // Once ended, null feedback gives the completed text; otherwise the failure's message
            // is shown.
            return feedback == null ?
                LocalizedMessages.getString("QuickJob.Completed") : feedback.getMessage();

        }
        return LocalizedMessages.getString("QuickJob.OnQueue");
    }
}
