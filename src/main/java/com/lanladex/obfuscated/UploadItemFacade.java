package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.remote.queue.EJobState;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;

/**
 * Row of the upload list, backed by the upload job of one key; every job event refreshes the row.
 */
public class UploadItemFacade extends AbstractTransferItem implements ViewController {

	private final Download job;

	public UploadItemFacade(KeyKey key, EventSink2 owner, Download job) throws InterruptedException {
		super(owner, key);
		this.job = job;
		this.job.addListener(this);
	}

	/**
	 * Hidden jobs are maintenance uploads, listed only when completed items are shown.
	 */
	public boolean isHidden() {
		return job.getStatus().isHidden();
	}

	public EJobState getJobState() {
		return job.getStatus().getState();
	}

	/**
	 * The job's current scheduling score, as the upload queue compares jobs by it.
	 */
	public double getRate() {
		return job.getSchedulingScore(Clock.now());
	}

	@Override
	public boolean isRetryable() {
		return job.getStatus().isRunning();
	}

	@Override
	public boolean isSuspendable() {
		return !job.getStatus().isRunning();
	}

	@Override
	public void pause() {
		job.pause(EReasonNotRunning.PAUSED_BY_USER);
	}

	@Override
	public void start() throws FeedbackException {
		job.requestStart(Clock.now());
	}

	@Override
	public void remove() {
		job.cancel(EReasonNotRunning.ABORTED_BY_USER);
	}

	@Override
	protected String getStatusText() {
		return job.getStatusText();
	}

	@Override
	protected long getRawSize() {
		return job.getTransferredBytes();
	}

	@Override
	protected String getTypeName() {
		return job.getStatus().getState().toString();
	}

	public void onJobStateChanged(Download download, EJobState state, FeedbackException ex) {
		notifyChanged();
	}

	public void onProgress(Download download, int transferred, int total) {
		notifyChanged();
	}
}
