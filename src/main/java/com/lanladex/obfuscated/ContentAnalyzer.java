/*
 * Queues content analysis tasks on a worker that is created on first use, and blocks each caller
 * until its task's result is ready. prepare wraps its arguments and this analyzer into a
 * ContentAnalysisTask, queues it, then waits on it. shutdown and getAnalyzerStatus act on the
 * worker only if one was ever created.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.CacheFullException;
import com.lanladex.common.tools.TaskAbortedException;

import java.io.IOException;

public class ContentAnalyzer {
	private RunnableWorker analyzer;
	Client storage;

	public ContentAnalyzer(Client filePut) {
		this.storage = filePut;
	}

	/**
	 * Created under the lock on first use, so concurrent prepare calls share one worker.
	 */
	private synchronized RunnableWorker getAnalyzer() {
		if (analyzer == null) {
			analyzer = new RunnableWorker("Content Analyzer");
		}
		return analyzer;
	}

	public FileUploadPreparer prepare(DefaultConflictResolver resolver,
			TaskProgressListener progressListener, InputSource2 inputSource,
			boolean contentNew) throws CacheFullException,
			TaskAbortedException, IOException {
		final ContentAnalysisTask r = new ContentAnalysisTask(this, resolver,
				progressListener, inputSource, contentNew);
		getAnalyzer().enqueue(r);
		// Waits on the queued task for its preparer; the declared exceptions of prepare surface
		// from here.
		return r.awaitResult();
	}

	public synchronized void shutdown() {
		if (analyzer != null) {
			analyzer.shutdown();
		}
	}

	public String getAnalyzerStatus() {
		// Reads the field once into a local, so the null check and the call see the same worker
		// without taking the lock.
		RunnableWorker analyzer = this.analyzer;
		if (analyzer == null) {
			return null;
		}
		return analyzer.describeTask();
	}
}
