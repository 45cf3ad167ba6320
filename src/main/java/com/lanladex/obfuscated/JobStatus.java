package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.remote.queue.EJobState;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;

import java.util.Date;

/**
 * Read-only view of a job's progress and state.
 */
public interface JobStatus {
	boolean hasEnded();

	boolean isRunning();

	boolean isHidden();

	long getBytesDone();

	EJobState  getState();

	FeedbackException getFeedback();

	/**
	 * Only relevant if the job is not active
	 */
	EReasonNotRunning getReasonNotRunning();

	/** When the job last changed its state, null before the first change. */
	Date getLastChange();
}
