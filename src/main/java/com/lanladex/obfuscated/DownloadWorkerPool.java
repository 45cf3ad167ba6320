package com.lanladex.obfuscated;

import com.lanladex.domain.content.filecontent.exception.NoMoreConcurrentDownloadsAllowed;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;

/**
 * The downloader of the application: a fixed number of worker threads take the queued download
 * jobs and run them, each one job at a time.
 */
public class DownloadWorkerPool extends Downloader {

	private final JobWorkerThread[] workers;

	/**
	 * The most jobs that may be queued or running at once.
	 */
	private volatile int maxConcurrentDownloads = Integer.MAX_VALUE;

	public DownloadWorkerPool(int workerCount, IntValueListener progressListener, SessionInfo settings) {
		super(progressListener, settings);
		this.workers = new JobWorkerThread[workerCount];
		for (int i = 0; i < workerCount; i++) {
			this.workers[i] = new JobWorkerThread(this.queue, "Downloader-" + i);
		}
	}

	/**
	 * The job the first worker running one runs, or null when none runs.
	 */
	@Override
	public AbstractLevelOperation getCurrentJob() {
		for (JobWorkerThread worker : this.workers) {
			Transfer2 job = worker.getCurrentJob();
			if (job != null) {
				return (AbstractLevelOperation) job;
			}
		}
		return null;
	}

	public void setMaxConcurrentDownloads(int maxConcurrentDownloads) {
		this.maxConcurrentDownloads = maxConcurrentDownloads;
	}

	/**
	 * Refuses a new job while the queued and the running jobs reach the limit; a job already
	 * queued only gets another block and is never refused.
	 */
	@Override
	protected void onJobQueued(AbstractLevelOperation op, boolean allowStart) throws NoMoreConcurrentDownloadsAllowed {
		if (op == null) {
			int running = 0;
			for (JobWorkerThread worker : this.workers) {
				if (worker.getCurrentJob() != null) {
					running++;
				}
			}
			if (running + this.queue.size() >= this.maxConcurrentDownloads) {
				throw new NoMoreConcurrentDownloadsAllowed();
			}
		}
	}

	public Download getCurrent() {
		return getCurrentJob();
	}

	/**
	 * The follow-up of a content that was published (AccessChangeTransaction): a thread that asks
	 * the queued downloads of that content (those whose file it is) to start now, as a user's
	 * start request does, so a download that waited for it need not wait out its retry interval.
	 */
	public Thread createTask(final DataNode content) {
		return new Thread("Published-" + content.getHashKey()) {
			public void run() {
				for (Object job : queue.getPending(false)) {
					if (content.equals(((Download) job).getFile())) {
						((Download) job).requestStart(Clock.now());
					}
				}
			}
		};
	}

	public boolean isPaused() {
		return this.workers.length > 0 && this.workers[0].isPaused();
	}

	/**
	 * Stops the running jobs; the workers take no other until resume.
	 */
	public void pause() {
		for (JobWorkerThread worker : this.workers) {
			worker.setPaused(true);
		}
		stopRunning(EReasonNotRunning.PAUSED_BY_USER);
	}

	public void resume() {
		for (JobWorkerThread worker : this.workers) {
			worker.setPaused(false);
		}
		wake();
	}

	/**
	 * Stops the queued and the running jobs; each is tried again after the offline interval.
	 */
	@Override
	public void pauseForOffline() {
		super.pauseForOffline();
		stopRunning(EReasonNotRunning.FORCED_BECAUSE_OFFLINE);
	}

	private void stopRunning(EReasonNotRunning reason) {
		for (JobWorkerThread worker : this.workers) {
			Transfer2 job = worker.getCurrentJob();
			if (job != null) {
				job.stop(reason);
			}
		}
	}

	public void shutDown() {
		for (JobWorkerThread worker : this.workers) {
			worker.shutdown();
		}
		this.queue.cancelAll(EReasonNotRunning.FORCED_BECAUSE_SHUTDOWN);
	}
}
