/*
 * Buffers relative paths of changed files under a local base folder and drains them into
 * processPath. handle() fills an ExpiringPathCache from monitor events, giving each path a quiet
 * period. processEvents() takes paths within a time budget, and error handlers re-queue failed
 * paths for a minute. changeBuffer is shared with the event source, and stopMonitor can null it at
 * any time, so readers copy it to a local first. Upload helpers insert items with retries on
 * CacheFullException and keep the last transaction for commitTransaction.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.CacheFullException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.EnumSet;

/** A <em>FileSyncTask</em> handles a synchronization scenario for a local file source and a target content.
 */
public abstract class FileSyncTask extends AbstractSyncTask implements FileChangeListener {

	/** The cache of changed paths. */
	private volatile ExpiringPathCache changeBuffer;

	/** A filesystem monitor. */
	private ItemWriter monitor;
	
	/**
	 * The most recent transaction from uploadFile or setTransaction; commitTransaction waits for
	 * it and clears it.
	 */
	private 			AbstractTransaction transaction;
	
	protected void setTransaction(AbstractTransaction transaction){
		this.transaction=transaction;
	}

	/** Creates the task.
	 * @param session a dedicated client session
	 * @param taskConfig the corresponding task configurations
	 * @param historyFacade the task history
	 * @throws ItemEmptyException if the task item is empty
	 */
	public FileSyncTask(TaskConfig session, KeyValueStore taskConfig, SyncSettings historyFacade) throws ItemEmptyException {
		super(session, taskConfig, historyFacade);
	}

	/**
	 * Synchronized with stopMonitor. Nothing happens if the monitor is already running or no
	 * ItemWriter is located. The buffer is created before registering, so the first event finds
	 * it. On IOException both fields are reset and isMonitoring reports false.
	 */
	public synchronized void startMonitor() {
		if (monitor == null) {
			monitor = ClientSession2.getListener().getServiceLocator().locate(ItemWriter.class);
			if (monitor != null) {
				try {
					changeBuffer = new ExpiringPathCache(10000);
					monitor.write(getBaseFolder(), EnumSet.allOf(FileChangeType.class), this);
				} catch (IOException e) {
					getLogger().error(LocalizedMessages.getString("SyncTask.CouldNotStartFSMonitor"), e);
					monitor = null;
					changeBuffer = null;
				}
			}
		}
	}

	public synchronized void stopMonitor() {
		if (monitor != null) {
			// Unregisters this listener and drops the buffer, so any paths still buffered are
			// discarded.
			monitor.writeHeader(this);
			monitor = null;
			changeBuffer = null;
		}
	}

	public boolean isMonitoring() {
		if (monitor != null) {
			return true;
		}else{
			return false;
			}
	}

	// implementation of EventHandler
	public void handle(FileEvent evt) {
		// Local copy, because stopMonitor may set the field to null while this runs.
		ExpiringPathCache buffer = changeBuffer;
		if (FileChangeType.ERROR_REMOVED == evt.getType()) {
			stopMonitor();
		} else if ((buffer == null) || buffer.isDisabled()) {
			// discard event
		} else if (FileChangeType.OVERFLOW == evt.getType()) {
			// After an overflow, later events are dropped; processEvents sees
			// CacheDisabledException and falls back to a full run.
			buffer.disable();
		} else {
			String filePath = evt.getFile().getPath();
			String basePath = getBaseFolder().getPath();
			// Strips the base path and any following separators. For example, base /data and file
			// /data/a/b.txt give pos 6 and the key a/b.txt. An event for the base folder itself
			// leaves pos equal to the length and is ignored.
			int pos = 0;
			if (filePath.startsWith(basePath)) {
				int eventPathLen = filePath.length();

				//Position des zeichens nach dem Basepfad
				pos = basePath.length();
				while ((pos < eventPathLen) && (filePath.charAt(pos) == File.separatorChar)) {
					pos++;
				}
				if (pos < eventPathLen) { //Pfad nicht leer
					boolean wasEmpty = buffer.getSize() == 0;
					buffer.put(normalize(filePath.substring(pos).replace('\\', '/')), getQuietPeriod(evt.getFile()));
					// The notifier is scheduled only when the buffer goes from empty to non-empty,
					// so there is one per batch.
					if (wasEmpty) {
						TaskScheduler.instance.scheduleLater(new BackupProgressNotifier(this));
					}

				}
			} else {
				if (getLogger().isDebugEnabled()) {
					getLogger().debug("event path " + filePath + " doesn't start with base path " + basePath);
				}
			}
		}
	}

	/**
	 * Determine the minimum age of buffered file system events.
	 *
	 * @param aSource a file
	 *
	 * @return a period in milliseconds
	 */
	protected long getQuietPeriod(File aSource) {
		// For example, a 30 MB file or any .part file waits 60000 ms, and a small .txt waits 10000
		// ms.
		long quietPeriod = 10000; // ten seconds
		
		if (aSource.getPath().endsWith(".part") || aSource.length() > 20971520) { //20 MB
			quietPeriod = 60000; // one minute
		}
		return quietPeriod;
	}

	/**
	 * Process all buffered file system events.
	 *
	 * @param maxDuration the estimated maximum time for event processing
	 * @throws TaskAbortedException if an error occurred and it was recommended to abort the task
	 * @throws InterruptedException if the thread has been interrupted
	 */
	public void processEvents(long maxDuration) throws TaskAbortedException, InterruptedException {
		// The first take may wait the whole maxDuration. The loop ends on an empty take or when
		// time runs out. With maxDuration 5000 and a path that takes 6000 ms, only that one path
		// is processed.
		checkBaseFolder();

		ExpiringPathCache buffer = changeBuffer;
		long currentTime = Clock.now();
		long endTime = currentTime + maxDuration;

		try {
			do {
				String path = buffer.take(endTime - currentTime); //nimm den ersten element
				if (path == null) { //leer
					break; //fertig
				}
				assert !path.endsWith("/");
				processPath(path);
				// A progress event fires each time the buffer is drained.
				if (buffer.getSize() == 0) {
					getTaskConfig().fireEvent(EEventType.BACKUP_PROGRESS_CHANGED, null);
				}
				currentTime = Clock.now();
			} while (currentTime <= endTime);
		} catch (CacheDisabledException e) { 
			// Buffered paths are incomplete after an overflow, so they are cleared and the whole
			// task runs instead.
			buffer.clear();
			if (getLogger().isDebugEnabled()) {
				getLogger().debug(LocalizedMessages.getString("SyncTask.BufferOverflow"));
			}
			runTask();
		}
	}

	/**
	 * Adds a path that requires rescheduling.
	 * 
	 * @param path the relative path that requires rescheduling
	 */
	@Override
	protected void addPendingPath(String path) {
		// Re-queued paths wait 60000 ms. The call does nothing while not monitoring.
		ExpiringPathCache buffer = changeBuffer;
		if (buffer != null) {
			buffer.put(path, 60000L);
		}
	}

	protected void handleTransactionError(String path, Exception error) {
		super.handleException(error);
		// Silent aborts are only passed to handleException and are not re-queued.
		if (!(error instanceof TransactionSilentAbortException)) {
			addPendingPath(path);
		}
	}

	@Override
	protected void reportException(String path, Exception error) {
		super.reportException(path, error);
		// Invalid file names and missing files are reported but not re-queued; every other error
		// is retried.
		if (!((error instanceof InvalidFileNameException) || (error instanceof FileNotFoundException))) {
			addPendingPath(path);
		}
	}

	@Override
	public TransferRecord getProgressSnapshot() 
	{
		TransferRecord result=super.getProgressSnapshot();
		ExpiringPathCache buffer = changeBuffer;
		// While the task is active and monitoring, the buffered path count is reported through
		// setFailures.
		if (result.isActive()&&buffer!=null) {
			result.setFailures(buffer.getSize());
			result.setPaused(false);
		}
		return result;
	}

	public boolean hasPendingChanges() {
		ExpiringPathCache buffer = changeBuffer;
		if (buffer != null&&buffer.getSize()>0) {
			return true;
		}
		return false;
	}


	protected void updateCounters() {
		try {
			// Without stored statistics, the files under the base folder are counted through the
			// filter set, with one-element arrays as out-parameters. Otherwise the stored estimate
			// is used. An ItemEmptyException leaves the totals unchanged.
			if (getTaskConfig().getStatistics() == null) {
				long[] fileSize = new long[] { 0 };
				int[] numberOfFiles = new int[] { 0 };
				getFilterSet().countFiles(new File[] { getBaseFolder() }, numberOfFiles, fileSize); 
				updateProgressTotals(numberOfFiles[0], fileSize[0]);  
			} else {
				Message30 estimate = getTaskConfig().getStatisticsEstimate();
				updateProgressTotals(estimate.getTotalFiles(), estimate.getTotalBytes());
			}
		} catch (ItemEmptyException e) {}
	}

	/**
	 * Blocks until the last transaction finishes. An execution error goes to handleException and
	 * skips clearing the field.
	 */
	protected void commitTransaction() throws InterruptedException{
		try{
			if(this.transaction!=null){
				this.transaction.awaitFinish();
				this.transaction=null;
			}
		}catch (TransactionExecutionException e){
			handleException(e);
		}
	}

	protected void uploadFile(File part, String fileName,ContextItem locationNode, DefaultConflictResolver conflictResolver,TransactionListener listener) throws CacheFullException, InterruptedException {
		long fileSize = part.length();
		long remainingTransferSourceTimeout=1000;
		
		// Files larger than the smaller of the fixed cap and the transport's reported capacity are
		// skipped with a progress label. The label text depends on whether the fixed cap alone was
		// exceeded.
		if (fileSize > Math.min(15032385536L,AppContext.getSettings().getTransport().getFreeSpaceInfo().getCapacity())) {
		
		setProgressLabel(fileSize, LocalizedMessages.getString((fileSize > 15032385536L) ? "BackupTask.SkippedFile" : "BackupTask.FileDoesNotFitInCache", part.getPath()));

		} else {
			long  start =  Clock.now();
			// On CacheFullException it sleeps 1000, 2000, 4000 ms and so on, capped at 600000,
			// until the time since start exceeds getRetryDelay. For example, with 5000 the
			// failures at about 0, 1000 and 3000 ms sleep, and the one at about 7000 ms is
			// rethrown.
			while(true){
				try {
					AppContext.getSession().getSyncService().checkAlive(7);
					NamedFile vf= new NamedFile(part, fileName);
					
					
					this.transaction=locationNode.insertItemWith(vf, conflictResolver, listener, part.getParentFile().lastModified());
					break;
				} catch (CacheFullException e) {
					long t = Clock.now() - start;
					if(t>this.getRetryDelay()){
						throw e;
					}else{
						Thread.sleep(remainingTransferSourceTimeout);
						remainingTransferSourceTimeout=Math.min(remainingTransferSourceTimeout*2, 600000);
					}
				}
			}
		}
		// Reached after a skip as well as after a successful insert.
		markActivity();
	}
	
	 protected long getRetryDelay(){
		long defaultDelay=1800000; //30 minutes
		 try{
			 // Monitoring or a minute schedule allows 5000 ms of retries; otherwise 1800000. An
			 // ItemEmptyException is logged and falls back to the default.
			 if(this.isMonitoring()||EBackupInterval.MINUTE.equals(this.getTaskConfig().getSchedule().getInterval())){
				 return 5000;
			 }else{
				 return defaultDelay;
			 }
		 }catch(ItemEmptyException e){
			 getLogger().error("",e); 
			 return defaultDelay;
		 }
	 }
	 
	/**
	 * Previews that are not available are always skipped. Without monitoring, a file modified
	 * within its quiet period is left for a later run; for example, a 1 MB file changed 4 s ago is
	 * skipped. While monitoring, this age check is not made.
	 */
	protected boolean shouldSkip(File aSource, AbstractItem localElement) throws ItemEmptyException {
		if ((localElement instanceof FilePreview) && !((FilePreview)localElement).isAvailable()) {
			getLogger().info(LocalizedMessages.getString("SyncTask.SkipUploading"));
			return true;
		} else if (!isMonitoring()) {
			long lastModified = aSource.lastModified();
			if (lastModified + getQuietPeriod(aSource) > System.currentTimeMillis()) {
				getLogger().info(LocalizedMessages.getString("SyncTask.SkippedModified"));
				return true;
			}
		}
		return false;
	}

	protected ShareableItem uploadFolder(File sharedDir,ContextItem locationNode, SafeFileName folderName, TransactionListener listener) 
				throws InterruptedException, TransactionExecutionException {
		// markActivity is reached only if checkAlive and createChild both return normally.
		AppContext.getSession().getSyncService().checkAlive(7);
		ShareableItem sharedFolderNode=locationNode.createChild(folderName, sharedDir.lastModified(), sharedDir.getParentFile().lastModified(), listener);
		markActivity();
		return sharedFolderNode;
	}

	

}
