/*
 * Runs a block-wise HTTP download as a job. Each doRun pass checks for completion and an idle
 * limit, then asks the block downloader for the next block, turning IO errors into a failed stop.
 * A FileSink tracks created blocks, received bytes and idle time, and feeds progress, status text
 * and the stall description. requestBlock switches a stopped job into reactive mode, starts it and
 * queues a callback for that block index. waitForStreaming blocks a caller until the job leaves
 * its not-yet-started state, then reports buffering progress.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.PatienceOverException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.content.remote.queue.EJobState;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;
import com.lanladex.domain.content.remote.queue.JobStoppedException;

import java.io.IOException;

import lombok.SneakyThrows;

public class HttpDownloadJob extends AbstractLevelOperation {
	final BlockDownloader downloader;
	private final FileSink progressTracker;

	public HttpDownloadJob(final DownloadContext context, final long bundleSize,
			final IntValueListener valueListener, final KeyKey... keys) {
		super(context.getRef(), context.getOrCreateHandle(), new ItemDownloadBundleJob(bundleSize), keys);
		progressTracker = new FileSink(this, context.getOrCreateHandle(), context.getRef().getFragmentation());
		downloader = new BlockDownloader(context, progressTracker, valueListener);
		waitInterval = 1;
		init();
	}

	public ItemDownloadBundleJob getJobInfo() {
		return (ItemDownloadBundleJob)super.getState();
	}

	@Override
	public void requestBlock(final int index) {
		// Holding the state lock keeps the running check, the start request and the enqueue from
		// interleaving with another requester's.
		synchronized (state) {
			if (!state.isRunning()) {
				getJobInfo().enableReactive();
				requestStart(Clock.now());
			}
			enqueueTask(new IndexedCallback(this, index));
		}
	}

	@Override
	protected void load() {
		progressTracker.notifyStarted();
	}

	@Override
	@SneakyThrows
	protected void doRun() {
		// Completion is checked before the idle limit, so a finished job stops as FINISHED instead
		// of timing out.
		checkFinished();
		checkTimeout();
		try {
			// downloadNextBlock throws IOException undeclared; this lets it be caught
			if (false) {
				throw (IOException) null;
			}
			downloader.downloadNextBlock();
		} catch (IOException e) {
			throw new JobStoppedException(EJobState.FAILED, EReasonNotRunning.IO_EXCEPTION, e);
		}
	}

	private void checkFinished() throws JobStoppedException {
		// A reactive job ends early only when the scheduler is closed, at least 10 blocks exist
		// and the last requested block is present. Pending requests defer that end by one pass,
		// because they are cleared here and checked again on the next run.
		if (getScheduler().isComplete()) {
			throw new JobStoppedException(EJobState.FINISHED);
		} else if (getJobInfo().isReactive() && isClosed() && progressTracker.getCreatedBlocks() >= 10
				&& getScheduler().hasBlock(downloader.getLastRequestedBlock())) {
			if (!getJobInfo().hasPendingRequests()) {
				throw new JobStoppedException(EJobState.FINISHED, EReasonNotRunning.REACTIVE_SATISFIED);
			} else {
				getJobInfo().clearPendingRequests();
			}
		}
	}

	private boolean isClosed() {
		return !getScheduler().isOpen();
	}

	private void checkTimeout() throws JobStoppedException {
		// Idle time up to 30000 is tolerated; beyond it the job fails with TIMEOUT, carrying a
		// dump of the tracker, state, downloader and thread stacks.
		if (progressTracker.getIdleTime() <= 30000) {
			return;
		}
		String description = describe();
		throw new JobStoppedException(description, EJobState.FAILED, EReasonNotRunning.TIMEOUT);
	}

	private String describe() {
		String description = progressTracker + "\n";
		String description2 = description + "JobState: " + state + "\n";
		String description3 = description2 + "Downloader: " + downloader + "\n";
		return description3 + "\n" + ThreadDumpFormatter.formatJmxStackTraces();
	}

	@Override
	protected void unload() {
	}

	@Override
	public int getProgress() {
		if (getScheduler().isComplete()) {
			return 100;
		}
		// Before completion the tracker percent is capped at 99, so a tracker already at 100 still
		// shows 99 until the scheduler is complete.
		return progressTracker == null ? 0 : Math.min(99, progressTracker.getPercent());
	}

	@Override
	public String getStatusText() {
		// The remaining-time estimate is appended only while running with at least one created
		// block.
		if (!state.isRunning() || progressTracker.getCreatedBlocks() <= 0) {
			return super.getStatusText();
		}
		return super.getStatusText() + " - "
				+ ByteFormat.formatDurationParts(progressTracker.estimateRemainingTime(state.getAccumulatedTime()));
	}

	@Override
	public long getTransferredBytes() {
		return progressTracker.getReceivedBytes();
	}

	@Override
	public boolean supportsStreaming() {
		return true;
	}

	@Override
	public double getSchedulingScore(final long size) {
		return getJobInfo().getPriority(size, 0);
	}

	public boolean isPaused() {
		return getJobInfo().isReactive();
	}

	@Override
	@SneakyThrows
	public void waitForStreaming(long patience, final TaskProgressListener listener) {
		try {
			long patience2 = patience;
			while (true) {
				// Polls every 50 ms, and fails once patience drops below zero: patience 120 leaves
				// 70, 20, then -30, so the third sleep triggers failure. The job itself is failed
				// before the exception is thrown.
				if (getJobInfo().getReasonNotRunning() != EReasonNotRunning.NOT_YET_STARTED) {
					writeStreamingStatus(listener);
					FeedbackException savedException = getJobInfo().getFeedback();
					// A feedback exception stored on the job is rethrown to the waiter after the
					// streaming status has been written.
					if (savedException != null) {
						throw savedException;
					}
					return;
				} else {
					Thread.sleep(50L);
					patience2 -= 50;
					if (patience2 >= 0) {
						continue;
					}
					PatienceOverException exception = new PatienceOverException(
							LocalizedMessages.getString("Error.DownloadJob.AnotherDownload"));
					fail(exception);
					throw exception;
				}
			}
		} catch (TaskAbortedException e) {
			// A user abort while waiting also stops the job as ABORTED_BY_USER before the
			// exception propagates.
			stop(EReasonNotRunning.ABORTED_BY_USER);
			throw e;
		}
	}

	private void writeStreamingStatus(final TaskProgressListener listener) {
		listener.setDetailText(LocalizedMessages.getString("ViewFile.Streaming.5"));
		// The target is a tenth of the block map, capped at 20: 150 blocks gives 15. With fewer
		// than 10 blocks the target is 0, so the loop and its division never run. Progress uses a
		// 0..1000 scale.
		int blocksUntilPlayble = Math.min(20, getScheduler().getBlockMap().size() / 10);
		while (progressTracker.getCreatedBlocks() < blocksUntilPlayble) {
			// The detail text switches to the second message once more than 3 blocks exist.
			if (progressTracker.getCreatedBlocks() > 3) {
				listener.setDetailText(LocalizedMessages.getString("ViewFile.Streaming.6"));
			}
			listener.setProgress((progressTracker.getCreatedBlocks() * 1000) / blocksUntilPlayble);
		}
		listener.setProgress(1000);
	}

	@Override
	public String toString() {
		return "HTTP-Download " + getName() + " (" + getStatusText() + ") from "
				+ downloader.getUrlHost();
	}
}
