/*
 * Completable2 whose complete always throws a JobStoppedException built from the job state, reason
 * and cause given at construction. Lombok's SneakyThrows lets that exception leave without a
 * throws clause even if it is checked.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.content.remote.queue.EJobState;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;
import com.lanladex.domain.content.remote.queue.JobStoppedException;

import lombok.SneakyThrows;

class JobStoppedTask implements Completable2 {
    final AbstractJob job;
    private final EJobState state;
    private final EReasonNotRunning reason;
    private final Exception cause;

    JobStoppedTask(AbstractJob job, final EJobState jobState, final EReasonNotRunning reasonNotRunning, final Exception reasonException) {
        this.job = job;
        state = jobState;
        reason = reasonNotRunning;
        cause = reasonException;
    }

    @SneakyThrows
    public void complete() {
        throw new JobStoppedException(state, reason, cause);
    }
}
