/*
 * Tracks the lifecycle, schedule and run time of one queued job, and serializes the persistent
 * part as a message. start() moves the job from RESTING to RUNNING, and transitionTo() moves it
 * out of RUNNING. Once a state reports hasEnded(), every later transition is ignored. nextTime
 * holds when the job may next run; getRemainingWait, getPriority and getBytesDone read it, and
 * transitions refresh it from the retry interval of each reason. start, transitionTo, resume and
 * setDelay synchronize on the instance.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.remote.queue.EJobState;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;
import com.lanladex.domain.content.remote.queue.JobStoppedException;
import lombok.SneakyThrows;

import java.nio.ByteBuffer;
import java.util.Date;

public class TransferJob extends SerializableMessage implements JobStatus, Cloneable {

    private EJobState jobState;

    private EReasonNotRunning reasonNotRunning;

    private boolean deferred;

    private boolean hidden;

    /**
     * Run time of completed runs; getAccumulatedTime adds the current run on the fly, and
     * setJobState folds it in when the job leaves RUNNING.
     */
    private long accumulatedTime;

    /**
     * Clock time from which the job may run; transient, so it is 0 after deserialization.
     */
    private transient long nextTime;

    /**
     * runStartTime and lastChange use 0 to mean never.
     */
    private transient long runStartTime = 0;
    private transient long lastChange = 0;
    /**
     * Set by setDelay; it feeds the deferred branch of getPriority.
     */
    private transient long delay;
    private transient JobStoppedException failure;

    /**
     * A new job rests, not yet started, with delay 1000 and no run time; nextTime is used as
     * given.
     */
    public TransferJob(long nextTime, boolean isHidden) {
        this.nextTime = nextTime;
        this.delay = 1000L;
        this.accumulatedTime = 0;
        this.jobState = EJobState.RESTING;
        this.reasonNotRunning = EReasonNotRunning.NOT_YET_STARTED;
        this.hidden = isHidden;
    }

    @SneakyThrows
    public synchronized void start() {
        if (jobState == EJobState.RESTING) {
            setJobState(EJobState.RUNNING);
        } else {
            throw new JobStoppedException(jobState, reasonNotRunning, failure);
        }
    }

    public synchronized void transitionTo(EJobState jobState, EReasonNotRunning reason, JobStoppedException e) {
        assert jobState != EJobState.RUNNING;
        // An ended job is final: later transitions, including late failures, are dropped.
        if (this.jobState.hasEnded()) {
            return;
        }
        setJobState(jobState);
        this.reasonNotRunning = reason;
        this.failure = e;
        accumulatedTime = this.getAccumulatedTime();
        // A stop that is not final is rescheduled at now plus the reason's retry interval; a
        // PREEMPTED job keeps its previous nextTime.
        if (!jobState.hasEnded() && reason != EReasonNotRunning.PREEMPTED) {
            nextTime = Clock.now() + reason.getRetryInterval();
        }
    }

    public final EReasonNotRunning getReasonNotRunning() {
        return reasonNotRunning;
    }

    public boolean isDeferred() {
        return deferred;
    }

    /**
     * Clears the stop only when it was caused by the given reason, and makes the job due now.
     */
    public synchronized void resume(EReasonNotRunning reason) {
        if (reason == reasonNotRunning) {
            assert !isRunning();
            reasonNotRunning = EReasonNotRunning.NOT_YET_STARTED;
            nextTime = Clock.now();
        }
    }

    /**
     * Only a pause by the user blocks running.
     */
    public boolean canRun() {
        return reasonNotRunning != EReasonNotRunning.PAUSED_BY_USER;
    }

    /**
     * Negative when the job is overdue; Long.MAX_VALUE while paused, so a paused job never looks
     * due.
     */
    public long getRemainingWait() {
        return canRun() ? nextTime - Clock.now() : Long.MAX_VALUE;
    }

    /**
     * Marks the job deferred; only readBody can set the flag back to false.
     */
    public synchronized void setDelay(long delay) {
        this.deferred = true;
        this.delay = delay;
        if (jobState == EJobState.RESTING) {
            // The delay value itself becomes nextTime, and the reason resets to not yet started.
            nextTime = delay;
            reasonNotRunning = EReasonNotRunning.NOT_YET_STARTED;
        }
    }

    /**
     * Scores fall in bands: 0 when paused; 1 to 2 while minage is below nextTime; 2 for hidden; 3
     * to about 3.99 for normal; 4 and above for deferred. Branch order matters: a deferred or
     * hidden job that is still waiting lands in the waiting band.
     */
    public synchronized double getPriority(long minage, long now) {
        if (reasonNotRunning == EReasonNotRunning.PAUSED_BY_USER) {
            return 0;
        }
        // Example: minage 500 and nextTime 1000 give 1.5.
        if (minage < nextTime) {
            return 1 + (double) minage / nextTime;
        }
        if (deferred) {
            // Example: delay 1000 and minage 2000 give 4 + 0.5 / 10 = 4.05.
            return 4 + (double) delay / minage / 10;
        }
        if (hidden) {
            return 2;
        }
        // Reached only when minage is at least nextTime, as computeBaseScore asserts.
        return 3 + computeAgeWeight(now) + computeBaseScore(minage, nextTime);
    }

    private double computeAgeWeight(long now) {
        // Takes the bit length of now, clamped to 18..32, and turns it into 0.9 down to 0.0 in
        // steps of 0.1 through integer division: 25 bits gives 700 / 150 = 4, so 0.9 - 0.4 = 0.5.
        return 0.9 - ((Math.max(18, Math.min(32, 64 - Long.numberOfLeadingZeros(now))) - 18) * 100 / 150) / 10.0;
    }

    public double computeBaseScore(long age, long length) {
        assert age >= length;
        // Example: length 1000 and age 2000 give 0.09 - 0.5 / 110 ≈ 0.0855; the result falls
        // toward about 0.0809 as length nears age.
        return 0.09 - (double) length / age / 110;
    }

    public synchronized long getBytesDone() {
        return canRun() ? nextTime : Long.MAX_VALUE;
    }

    public EJobState getState() {
        return jobState;
    }

    public boolean isRunning() {
        return jobState == EJobState.RUNNING;
    }


    /**
     * Every state change passes through here; the assert forbids leaving an ended state.
     */
    private synchronized void setJobState(EJobState jobState) {
        assert !this.jobState.hasEnded();
        if (jobState == EJobState.RUNNING) {
            runStartTime = Clock.now();
            // A running job has no reason, so writeBody omits that entry while the job runs.
            reasonNotRunning = null;
        } else {
            // Must run before jobState is replaced, while getAccumulatedTime still sees RUNNING
            // and adds now minus runStartTime.
            accumulatedTime = this.getAccumulatedTime();
        }
        this.jobState = jobState;
        lastChange = Clock.now();
    }

    public Date getLastChange() {
        return lastChange == 0 ? null : Clock.toDate(lastChange);
    }

    /**
     * When the current or last run started, 0 before the first one.
     */
    public long getStartTime() {
        return runStartTime;
    }

    public long getAccumulatedTime() {
        // Example: 5000 stored, running since 1000, now 3000 gives 7000.
        return isRunning()
                ? (this.accumulatedTime + Clock.now() - runStartTime)
                : this.accumulatedTime;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public TransferJob clone() {
        try {
            // Shallow copy through Object.clone; the class is Cloneable, so the catch only
            // satisfies the checked exception.
            return (TransferJob) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new ApplicationRuntimeException(e);
        }
    }


    public FeedbackException getFeedback() {
        // Only a failed job gives feedback; the message key depends on whether this is an
        // ItemDownloadBundleJob, and the stored failure becomes the cause.
        if (this.getState() == EJobState.FAILED) {
            String message = this instanceof ItemDownloadBundleJob
                    ? LocalizedMessages.getString("Error.ItemDownloadBundle.0")
                    : LocalizedMessages.getString("Error.upload");
            return new FeedbackException(message, failure);
        }
        return null;
    }

    public boolean hasEnded() {
        return getState().hasEnded();
    }

    public String getDescription() {
        // The initial key also covers any state the switch does not list.
        String jobKey = "JobState.Failed";
        switch (jobState) {
            case RUNNING:
                jobKey = "JobState.Running";
                break;

            case FAILED:
                jobKey = "JobState.Failed";
                break;

            case RESTING:
                if (reasonNotRunning == EReasonNotRunning.NOT_YET_STARTED) {
                    jobKey = "JobState.NotYetStarted";
                } else {
                    jobKey = "JobState.Resting";
                }
                break;

            case FINISHED:
                jobKey = "JobState.Finished";
                break;
        }
        return LocalizedMessages.getString(jobKey);
    }

    public String toString() {
        String description = jobState.toString().toLowerCase();
        EReasonNotRunning reason = reasonNotRunning;
        if (reason != null) {
            description += " (" + reason.toString().toLowerCase().replace('_', ' ') + ")";
        }
        JobStoppedException jobFailure = failure;
        if (jobFailure != null && jobFailure.getMessage() != null) {
            description += " (" + jobFailure.getMessage() + ")";
        }
        // The schedule is appended only when the value from getBytesDone lies in the future.
        if (getBytesDone() > Clock.now()) {
            description += " (scheduled for " + ByteFormat.formatDateOrTimeDefault(getBytesDone()) + ")";
        }
        return description;
    }


    /**
     * The message type
     */
    public short getType() {
        return 1209;
    }

    /**
     * Leaves every field at its Java default, including a null jobState and a delay of 0; readBody
     * fills the persisted fields.
     */
    public TransferJob() {
    }

    @Override
    public int readBody(ByteBuffer in) {
        // After the base body come a one-byte count and then, for each entry, an encoded length,
        // an int key and the value.
        int bodyStart = super.readBody(in);
        // The count is a signed byte, so at most 127 entries can be read.
        byte num = in.get();
        for (int i = 0; i < num; ++i) {
            int len = BinaryCodec.readEncodedShort(in);
            int key = in.getInt();
            // Taken just after the key, where the value starts, and passed with len to
            // checkReadLength once the value has been consumed.
            int dataEnd = in.position();
            switch (key) {
                case Keys.accumulatedTime:
                    accumulatedTime = BinaryCodec.readLong(in);
                    break;
                case Keys.hidden:
                    hidden = BinaryCodec.readBoolean(in);
                    break;
                case Keys.jobState:
                    jobState = EJobState.createFromData(in);
                    break;
                case Keys.deferred:
                    deferred = BinaryCodec.readBoolean(in);
                    break;
                case Keys.reasonNotRunning:
                    reasonNotRunning = EReasonNotRunning.createFromData(in);
                    break;
                default:
                    // Unknown keys go to addEntry with their declared length instead of failing
                    // the read.
                    addEntry(in, len, key, bodyStart);
            }
            checkReadLength(in, dataEnd, len, key);
        }
        return bodyStart + 1;
    }

    /**
     * writes the actual message data to a bytebuffer.
     */
    public int writeBody(ByteBuffer out) {
        int bodyStart = super.writeBody(out);
        byte num = 0;
        // The count byte is reserved now; num and this position go to writeEntries at the end.
        int numPos = reserveByte(out);
        num++;
        // Each entry reserves a length slot tagged with its key, writes its value, then
        // patchLength records the size.
        int len = reserveLength(out, Keys.hidden);
        BinaryCodec.writeBoolean(hidden, out);
        patchLength(out, len);
        // reasonNotRunning and jobState are written only when non-null, giving 3 to 5 entries;
        // transient fields are never written.
        if (reasonNotRunning != null) {
            num++;
            len = reserveLength(out, Keys.reasonNotRunning);
            reasonNotRunning.toBytes(out);
            patchLength(out, len);
        }
        if (jobState != null) {
            num++;
            len = reserveLength(out, Keys.jobState);
            jobState.toBytes(out);
            patchLength(out, len);
        }
        num++;
        len = reserveLength(out, Keys.accumulatedTime);
        BinaryCodec.writeLong(accumulatedTime, out);
        patchLength(out, len);
        num++;
        len = reserveLength(out, Keys.deferred);
        BinaryCodec.writeBoolean(deferred, out);
        patchLength(out, len);
        writeEntries(out, num, numPos, bodyStart);
        return bodyStart + 1;
    }

    /**
     * Tags that name each field in the stream; if one changes, older data for that field falls
     * through to addEntry.
     */
    interface Keys {
        static int hidden = -1217487446;
        static int accumulatedTime = -2040395214;
        static int jobState = 109757585;
        static int deferred = -1637031965;
        static int reasonNotRunning = 2054367440;
    }
}
