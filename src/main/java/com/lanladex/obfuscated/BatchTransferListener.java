/*
 * Receives upload batches through several visitor and handler callbacks, all of which end in
 * processBatch, which queues the batch on the owning UploadManager under a fixed channel. When a
 * batch reports more data, or the connection fails, a HashKeyReleaseTask is scheduled to run one
 * minute later. Serialization errors are rethrown as unchecked application errors.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class BatchTransferListener implements UploadsListener, ItemVisitor3, MachineUploadsHandler, UploadVisitor{
	/**
	 * Taken from retryAll and passed on each enqueue to say how the batch is queued.
	 */
	private boolean append;
	private final String channel;
	final UploadManager owner;

	public BatchTransferListener(UploadManager owner, boolean retryAll,String uploadChannel) {
		this.owner = owner;
		append=retryAll;
		channel=uploadChannel;
	}

	public void visitUploads(UploadsMessage uploads) {
		processBatch(uploads);
  }
  
  public void handleUploads(UploadsMessage result) {
  	processBatch(result);
  }
  
  /**
   * A null batch is ignored: nothing is queued and no follow-up is scheduled.
   */
  public void processBatch(UploadsMessage lru) {
		if (lru!=null) {
			owner.enqueueUploads(channel,lru,append);
			if (lru.hasMore()) {
				// The continuation key and position from the batch are passed to the delayed task
				// so that it can pick up where this batch ended.
				scheduleRetry(lru.getHashKey(),lru.getContinueAt());
			}
		}  	
  }

  public void visit(UploadsMessage elem) {
  	processBatch(elem);
  }

  public void onConnectionError(ConnectionException e) {
  	// No batch is at hand after a connection error, so the task gets a null key and position 0.
  	scheduleRetry(null,0);
  }

	private void scheduleRetry(HashKey hashKey, int wait) {
		// 60000 milliseconds, that is, one minute between a batch or failure and the task.
		TaskScheduler.instance.scheduleTask(60000L, new HashKeyReleaseTask(this,hashKey,wait));
	}
	protected void retry(HashKey hashKey,int wait) {
	}
	public void onSerializableError(SerializableException e) {
  	throw new ApplicationRuntimeException(e);
  }
}
