package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;
import com.lanladex.common.exception.NotConnectedToNetworkException;

/**
 * A worker that transfers one {@link Fragment} and retries the transfer if it fails.
 * It calls the parent with the result when the transfer has completed or when
 * there are no more retries. The transfer starts when the worker is created.
 */
public class Worker implements TransferCallback {
	/** Retry count */
	private int tries;

	/** The caller of this worker */
	private WorkerPool callback;

	/** Running state of this worker */
	private boolean running;
	
	/** Indicates whether this worker is uploading. True if yes, false if downloading */
	private boolean upload;

	/** Wrapper of the file chunk to be transferred */
	private Fragment request;

	/** Wrapper of the transfer triggered by this */
	private Abortable transfer;

	private boolean fallbackEnabled;

	/**
	 * Start a transfer and get the result.
	 * 
	 * @param request
	 *            A file chunk to be transferred
	 * @param handler
	 *            who called this worker
	 */
	public Worker(Fragment request, WorkerPool handler, boolean upload, boolean fallbackEnabled) {
		assert request != null;
		assert handler != null;
		this.upload = upload;
		this.request = request;
		this.callback = handler;
		this.running = true;
		this.fallbackEnabled = fallbackEnabled;
		// Three retries after the first attempt, so at most four transfers are made.
		tries = 3;
		// Runs last, after all fields have been set, because the callbacks it may trigger read
		// them.
		startTransfer();
	}
	
	/**
	 * Returns the request corresponding to this worker 
	 */
	public Fragment getItem() {
		return this.request;
	}

	/**
	 * Checks remaining retries, and possibly reschedules a
	 * new request. If no more retries, the worker fails.
	 */
	private void retryOrFail() {
		assert running;
		// Post-decrement, so the check uses the old value: 3, 2 and 1 restart the transfer and 0
		// fails.
		if (tries-- > 0) {
			try {
				if (false) {
					// lets the handlers below compile
					throw (NotConnectedToNetworkException) null;
				}
				if (false) {
					throw (InterruptedException) null;
				}
				startTransfer();
			} catch (NotConnectedToNetworkException e) {
				fail();
			} catch (InterruptedException e) {
				fail();
				// The interrupt flag is restored after the pool has been told of the failure.
				Thread.currentThread().interrupt();
			}
		} else {
			fail();
		}
	}

	/** (Re)start a transfer that has not started or errored */
	private void startTransfer() {
		PartialKey pk = new PartialKey(request.getFragmentKey(), callback.getHashKey());
		if (upload) {
			if (request.getFragmentData() != null) {
				transfer = callback.getContext().sendPut(
					request.getFragmentData(), true, pk,
						request.getFragmentFile(), this, fallbackEnabled);
			} else {
				// Uploads require fragment data.
				assert false;
			}
		} else {
			transfer = callback.getContext().sendPut(
				request.getFragmentData(), false, pk,
					request.getFragmentFile(), this, fallbackEnabled);
		}
	}

	public void abort() {
		assert transfer != null;
		// Setting tries to 0 makes the onError call below fail instead of retrying.
		resetRetries();
		transfer.abort();
		// Abort goes through onError, so the pool hears of it through onWorkerAborted. Once
		// running is false, later callbacks do nothing.
		onError(null);
	}

	public synchronized void onError(Exception val) {
		// running is false after release(), so callbacks arriving after success or failure are
		// ignored.
		if (running) {
			retryOrFail();
		}
	}

	public synchronized void onSuccess(PartialKey key, NodeId owner) {
		if (running) {
			assert !upload || owner.isReserved() : owner;
			release();
			// The owner node is passed on only for downloads; uploads pass null.
			callback.onWorkerCompleted(this, upload, upload ? null : owner);
		}
	}

	private void fail() {
		release();
		callback.onWorkerAborted(this, upload);
	}

	private void release() {
		// Cleared first, so that nothing started from the callbacks below can retry or report this
		// worker again.
		running = false;
		request.dispose();
	}

	public void resetRetries() {
		this.tries = 0;
	}

	public boolean isUpload() {
		return upload;
	}

	public DataRecord3 getTransferInfo() {
		return request.getFileRecord();
	}

	public void fallback() {
		this.fallbackEnabled = false;
		// Grants up to two more tries, capped at 3: 0 becomes 2, and 2 becomes 3. This does not
		// restart the transfer; later restarts run without fallback.
		tries = Math.min(3, tries + 2);
	}
}
