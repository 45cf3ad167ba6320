package com.lanladex.domain.content.remote.queue;

import java.nio.ByteBuffer;

/** This is the reason, why the job is not in state {@link EJobState#RUNNING}.
 */
public enum EReasonNotRunning {

    /** 
     * The job is just created, but not yet started.
     */
    NOT_YET_STARTED,
    /**The job is paused by the user. */
    PAUSED_BY_USER,
    /** The job is aborted by the user */
    ABORTED_BY_USER,
    /** The job is forced to {@link EJobState#RESTING} because the node goes offline. */
    FORCED_BECAUSE_OFFLINE,
    /** The job is forced to {@link EJobState#RESTING} because the device shutdown will be. */
    FORCED_BECAUSE_SHUTDOWN,
    /** This job was replaced by another job with a higher priority */
    PREEMPTED,
    /**
     * Retried after the default 5 minutes.
     */
    NO_MORE_CREDITS,
    /** It looks like the file was deleted while a job should run*/
    FILE_DELETED,
    /** can be a timeout for requesting node address for eg. transfers*/
    TIMEOUT,
    /** the requested reactive content is already available*/
    REACTIVE_SATISFIED,
    /** the job has started but an io exception occurred while reading/writing files*/
    IO_EXCEPTION;

    public void toBytes(ByteBuffer buff) {
        // Written as the ordinal, so new reasons must be appended after IO_EXCEPTION to keep
        // stored data readable.
        buff.putInt(this.ordinal());
    }

    public static EReasonNotRunning createFromData(ByteBuffer bb) {
        // An out-of-range int throws ArrayIndexOutOfBoundsException.
        return EReasonNotRunning.values()[bb.getInt()];
    }

    /**
     * Returns the delay in milliseconds before a stopped job is retried.
     */
    public long getRetryInterval() {
        switch (this) {
            case NOT_YET_STARTED:
            case PREEMPTED:
                return 0; //immediately

            case FORCED_BECAUSE_OFFLINE:
                // 2 * 60 000 + 30 000 = 150 000 ms.
                return 2 * 60 * 1000 + 30 * 1000; //2:30 minutes
            case FORCED_BECAUSE_SHUTDOWN:
                return 5 * 60 * 1000; //5 minutes

            case NO_MORE_CREDITS:
            // Every reason not listed, such as FILE_DELETED or TIMEOUT, also waits 300 000 ms.
            default:
                return 5 * 60 * 1000; //5 minutes

        }
    }
}
