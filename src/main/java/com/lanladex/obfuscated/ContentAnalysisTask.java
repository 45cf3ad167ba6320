/*
 * Runs a FileUploadPreparer for one file and hands the outcome to a caller blocked in awaitResult.
 * run stores either the result or the exception it hit in fields, then marks the task finished and
 * wakes the session's sync service. awaitResult waits on that service, then returns the result or
 * rethrows what was stored.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.CacheFullException;
import com.lanladex.common.tools.TaskAbortedException;

import java.io.IOException;

class ContentAnalysisTask implements Completable, Runnable {

	private final DefaultConflictResolver source;
	private final TaskProgressListener contentItem;
	private final InputSource2 file;
	private FileUploadPreparer result;
	private TaskAbortedException abortedError;
	private IOException ioError;
	private CacheFullException cacheFullError;
	private Throwable failure;
	private boolean finished;
	private TransactionMonitor waiter;
	private boolean quickMode;
	private boolean metadataEnabled;
	final ContentAnalyzer analyzer;

	public ContentAnalysisTask(ContentAnalyzer analyzer, DefaultConflictResolver source, TaskProgressListener contentItem, InputSource2 file,
			boolean isPowerUser) {
		this.analyzer = analyzer;
		result = null;
		assert !AppFlags.disabled : "On the Cloudbox, the content analysis should be performed outside the transaction";

		this.source = source;
		this.contentItem = contentItem;
		this.file = file;
		finished = false;
		// Metadata is on unless the nometadata system property is set, whatever its value. Quick
		// mode additionally requires a power user.
		metadataEnabled = System.getProperty("nometadata") == null;
		quickMode = isPowerUser && metadataEnabled;
		waiter = AppContext.getSession().getSyncService();
	}

	public void run() {

		try  {
			result = new FileUploadPreparer(analyzer.storage, source, contentItem, file.getName(), file, metadataEnabled, quickMode);
		}
		catch (TaskAbortedException a) {
			abortedError = a;
		}
		catch (IOException e) {
			ioError = e;
		}
		catch (CacheFullException e) {
			cacheFullError = e;
		}
		catch (RuntimeException e) {
			// Unchecked failures are recorded for awaitResult and still propagate to whoever runs
			// this task.
			failure = e;
			throw e;
		}
		catch (Error e) {
			failure = e;
			throw e;
		}
		catch (InterruptedException e) {
			// restore the interrupt flag
			failure = e;
			Thread.currentThread().interrupt();
		}
		finally {
			// Set and signalled on every path, including thrown errors, so a caller waiting in
			// awaitResult is woken.
			finished = true;
			waiter.wake();
		}
	}

	public FileUploadPreparer awaitResult() throws CacheFullException, TaskAbortedException, IOException {
		waiter.waitFor(this);

		// Checked in fixed order: result, abort, I/O, cache full. If none is set and the
		// application is still running, the recorded failure is wrapped in a RuntimeException;
		// otherwise the task counts as aborted.
		if (result != null) {
			return result;
		}
		else if (abortedError != null) {
			throw abortedError;
		}
		else if (ioError != null)	 {
			throw ioError;
		}
		else if (cacheFullError != null)	 {
			throw cacheFullError;
		}
		else if (AppState.getInstance().isRunning()) {
			throw new RuntimeException("Failed, " + finished, failure);
		}
		else {
			throw new TaskAbortedException();
		}
	}
	
	@Override
	public String toString() {
		return contentItem.toString();
	}

	public boolean isDone() {
		return finished;
	}
}
