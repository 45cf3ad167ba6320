/*
 * Daemon worker that starts itself on construction and then loops. While paused it waits on its
 * own monitor until setPaused notifies; otherwise it takes the pending job or the queue's next
 * one, makes itself that job's listener and hands the job back to the queue. onCompleted may
 * preempt: it stores the job returned by queue.poll as pending and throws so that the current
 * transfer stops. Interruption through shutdown ends the loop.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.content.remote.queue.EJobState;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;
import com.lanladex.domain.content.remote.queue.JobStoppedException;

public class JobWorkerThread extends Thread implements CompletionListener3 {

	private final DownloadQueue queue;
	private int lastUpdateCount = 0;
	private Transfer2 currentJob;
	private Transfer2 pendingJob;
	private boolean paused = false;

	public JobWorkerThread(DownloadQueue queue, String name) {
		super(name);
		this.queue = queue;
		setDaemon(true);
		start();
	}

	public void run() {
		try {
			while (true) {
				if (paused) {
					synchronized (this) {
						wait();
					}
				} else {
					if (pendingJob == null) {
						currentJob = null; // make sure the current job is
						// dereferenced
						currentJob = queue.take();
					} else {
						currentJob = pendingJob;
						pendingJob = null;
					}
					currentJob.setListener(this);
					queue.add(currentJob);
				}
			}
		} catch (InterruptedException e) {
			// shutdown thread
		}
	}

	public void onCompleted() {
		try {
			if (AppFlags.isEnabled()) {
				final int updateCount = queue.getUpdateCount();
				// The poll happens only when the queue's update count has grown since the last
				// check, so an unchanged queue is not polled.
				if (updateCount > lastUpdateCount) {
					lastUpdateCount = updateCount;
					Transfer2 preempting = queue.poll(currentJob);
					if (preempting != null) {
						pendingJob = preempting;
						// Stop the current transfer so that the higher
						// prioritized one can be started.
						throw new JobStoppedException(EJobState.RESTING,
								EReasonNotRunning.PREEMPTED);
					}
				}
			}
		} catch (Throwable thrown) {
			// Rethrows the caught throwable unchanged, checked or not, without wrapping it.
			throw sneakyThrow(thrown);
		}
	}

	public Transfer2 getCurrentJob() {
		return currentJob;
	}

	public void shutdown() {
		interrupt();
	}

	public synchronized void setPaused(boolean paused) {
		this.paused = paused;
		this.notifyAll();
	}

	public boolean isPaused() {
		return paused;
	}

	public String toString() {
		return getName() + ", current job " + getCurrentJob()
				+ ", queue size = " + queue.size();
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
