package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;

import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Queue of the uploads of this machine. One worker thread runs the queued upload jobs one at a
 * time; the executor runs the upload requests for the lists of pending uploads the servers send
 * (fetched at start and every 12 hours).
 */
public class UploadManager {
	private static final Logger log = LoggerFactory.getLogger(UploadManager.class);

	/**
	 * Node uploads are only queued while fewer than this many jobs wait.
	 */
	private static final int MAX_QUEUED = 100;

	final ScheduledThreadPoolExecutor executor;
	final Client client;
	private final DownloadQueue queue;
	private final Thread worker;
	private volatile Transfer2 current;
	private boolean paused;
	private final ArrayList listeners = new ArrayList();

	public UploadManager(Client client) {
		this.client = client;
		this.queue = new DownloadQueue();
		this.executor = new ScheduledThreadPoolExecutor(1);
		AppState.getInstance().register(new ExecutorShutdownHandler(this));
		this.worker = new Thread("Uploader") {
			public void run() {
				runJobs();
			}
		};
		this.worker.setDaemon(true);
		this.worker.start();
	}

	/**
	 * Takes the queued jobs one after another; a job that stopped without ending goes back into
	 * the queue.
	 */
	private void runJobs() {
		try {
			while (true) {
				synchronized (this) {
					while (paused) {
						wait();
					}
				}
				Transfer2 job = queue.take();
				current = job;
				try {
					job.setListener(null);
				} catch (RuntimeException e) {
					log.warn("Upload failed: " + job, e);
				} finally {
					current = null;
				}
				queue.add(job);
			}
		} catch (InterruptedException e) {
			// shutdown
		}
	}

	/**
	 * Queues an upload job; the listeners are told of it (ItemSink.accept gets the job).
	 */
	public void addTask(UploadJob job) {
		queue.add(job);
		ItemSink[] current;
		synchronized (listeners) {
			current = (ItemSink[]) listeners.toArray(new ItemSink[listeners.size()]);
		}
		for (int i = 0; i < current.length; i++) {
			current[i].accept(job);
		}
	}

	/**
	 * Told of each upload job queued from now on, until removeListener; held strongly.
	 */
	public void addListener(ItemSink listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeListener(ItemSink listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Whether another node upload may be queued.
	 */
	public boolean hasCapacity() {
		return queue.size() < MAX_QUEUED;
	}

	public DownloadQueue getQueue() {
		return queue;
	}

	/**
	 * The upload job running now, or null.
	 */
	public Download getCurrent() {
		return (Download) current;
	}

	/**
	 * Sends a small content to the content server in one request; the job hears the answer.
	 */
	public void upload(UpdateListener2 job, HashKey hashKey, LazyByteData data) {
		AppContext.getSettings().getBackgroundQueue().handleSync(job, hashKey, data);
	}

	/**
	 * Fetches the pending uploads of this machine from the list servers now and every 12 hours,
	 * and those of the content server once.
	 */
	public void scheduleRefresh(ListTarget lists, ServerRequestHandler contentServer, MachineDescriptor machine) {
		executor.execute(new PeriodicSyncTask(this, lists, machine));
		fetchContentUploads(contentServer, null, 0, machine, true);
	}

	/**
	 * Asks the list servers for the uploads from the given key and index on (null and 0 for the
	 * start); each batch received is queued, and further batches are asked for.
	 */
	public void fetchListUploads(ListTarget target, HashKey from, int index, MachineDescriptor machine, boolean resolveMissing) {
		HashKeyTask listener = new HashKeyTask(this, resolveMissing, "list-" + machine.getMachineId(), target, from, index, machine, resolveMissing);
		target.send(listener, from, index, AppContext.getSession().getSessionFactory());
	}

	/**
	 * Asks the content server for the uploads from the given key and index on.
	 */
	public void fetchContentUploads(ServerRequestHandler contentServer, HashKey from, int index, MachineDescriptor machine, boolean resolveMissing) {
		HashKeyTask2 listener = new HashKeyTask2(this, resolveMissing, "content-" + machine.getMachineId(), contentServer, from, index, machine, resolveMissing);
		contentServer.handleDownload(listener, from, index, AppContext.getSession().getSessionFactory());
	}

	/**
	 * Requests the uploads of one batch on the executor.
	 */
	void enqueueUploads(String label, UploadsMessage uploads, boolean resolveMissing) {
		ArrayList entries = new ArrayList();
		if (uploads.getUploads() != null) {
			entries.addAll(uploads.getUploads());
		}
		if (uploads.getItems() != null) {
			entries.addAll(uploads.getItems());
		}
		KeyStatusEntry[] files = (KeyStatusEntry[]) entries.toArray(new KeyStatusEntry[entries.size()]);
		dispatch(label, resolveMissing, files);
	}

	/**
	 * Requests the uploads of the given files on the executor.
	 */
	public void dispatch(String label, boolean resolveMissing, KeyStatusEntry[] files) {
		executor.execute(new UploadHandler(this, files, label, resolveMissing));
	}

	/**
	 * Requests the upload of a file of this machine once more, as a listed upload is requested
	 * (UploadHandler): its content is the file's latest revision as the session's cache holds it.
	 * A file that cannot be read is logged and left out.
	 */
	public void scheduleUpload(KeyKey fileKey) {
		try {
			// findEntry throws ElementException undeclared; this lets it be caught
			if (false) {
				throw (ElementException) null;
			}
			FileElement element = (FileElement) AppContext.getSession().getTransactionalCache().findEntry(null, fileKey, false);
			dispatch("upload-" + fileKey, false, new KeyStatusEntry[] { new KeyStatusEntry(element.getOrFetchRevision(false).getPrincipal(), fileKey) });
		} catch (ElementException e) {
			log.warn("Upload not scheduled: " + fileKey, e);
		}
	}

	public synchronized boolean isPaused() {
		return paused;
	}

	/**
	 * Stops the running upload and starts no other until resumeByUser.
	 */
	public void pauseByUser() {
		synchronized (this) {
			paused = true;
		}
		stopCurrent(EReasonNotRunning.PAUSED_BY_USER);
	}

	public synchronized void resumeByUser() {
		paused = false;
		notifyAll();
	}

	/**
	 * Stops the running upload; it stays queued and is tried again later.
	 */
	public void stopForOffline() {
		stopCurrent(EReasonNotRunning.FORCED_BECAUSE_OFFLINE);
	}

	private void stopCurrent(EReasonNotRunning reason) {
		Transfer2 job = current;
		if (job != null) {
			job.stop(reason);
		}
		queue.wake();
	}

	public void shutDown() {
		executor.shutdownNow();
		worker.interrupt();
		queue.cancelAll(EReasonNotRunning.FORCED_BECAUSE_SHUTDOWN);
	}

	@Override
	public String toString() {
		return "Uploader: current job = " + current + ", queue size = " + queue.size();
	}
}
