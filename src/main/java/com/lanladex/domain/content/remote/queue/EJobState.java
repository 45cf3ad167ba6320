package com.lanladex.domain.content.remote.queue;

import java.nio.ByteBuffer;

/** State of a job.
 * - RUNNING: The job is actually processed. Note: a job which has finished its work goes to FINISHED-state!
 * - RESTING: The job is suspended or stopped.
 * - FINISHED: The job ends well. It's done, clean it up.
 * - FAILED: The job has ended, but with a failure.
 */
public enum EJobState {

    RUNNING,
    RESTING,
    FINISHED,
    FAILED;

    /**
     * Converts this {@link com.lanladex.domain.content.remote.queue.EJobState} into a ByteBuffer.
     *
     * @param out
     */
    public void toBytes(ByteBuffer out) {
        // The state is stored as its ordinal, so reordering or inserting constants changes the
        // meaning of stored data.
        out.putInt(this.ordinal());
    }

    /**
     * Creates a {@link EJobState} from a ByteBuffer.
     *
     * @param bb the ByteBuffer, containing the EJobState.
     * @return the {@link EJobState}, represented by this ByteBuffer.
     */
    public static EJobState createFromData(ByteBuffer bb) {
        // An int outside 0..3 throws ArrayIndexOutOfBoundsException.
        return EJobState.values()[bb.getInt()];
    }

    public boolean hasEnded() {
        // RESTING jobs can still resume, so only FINISHED and FAILED count as ended.
        return this == FINISHED || this == FAILED;
    }
}
