package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;

import java.util.Arrays;

/**
 * Base of all transfer jobs. A job moves the content of its owner for the element keys it is
 * registered under; the keys are registered with the registry on init and removed on dispose.
 * Listeners hear of state changes on the registry's notification thread, in order.
 */
public abstract class Download {

	private final Object owner;

	private KeyKey[] keys;

	private final ObjectList listeners = new ObjectList();

	public Download(Object owner, KeyKey... keys) {
		this.owner = owner;
		this.keys = keys;
	}

	public Object getOwner() {
		return owner;
	}

	/**
	 * The content the job moves; every job is owned by its content.
	 */
	public DataNode getFile() {
		return (DataNode) owner;
	}

	public synchronized KeyKey[] getKeys() {
		return keys;
	}

	/**
	 * Adds one more key this job transfers for and registers the job under it.
	 */
	public void addOwner(KeyKey key) {
		synchronized (this) {
			keys = ArrayUtils.append(keys, key, new KeyKey[keys.length + 1]);
		}
		AppContext.getSettings().getRegistry().executor.execute(new KeyNotifyTask(this, new KeyKey[] { key }));
	}

	/**
	 * Registers the job under each of its keys.
	 */
	protected void init() {
		AppContext.getSettings().getRegistry().executor.execute(new KeyNotifyTask(this, getKeys()));
	}

	/**
	 * Tells the listeners of the final state and removes the job from the registry.
	 */
	public void dispose() {
		notifyStateChanged("dispose");
		AppContext.getSettings().getRegistry().executor.execute(new KeyNotifyTask2(this, getKeys()));
	}

	public void addListener(ViewController listener) {
		listeners.add(listener);
	}

	protected void notifyStateChanged(String event) {
		final JobStatus status = getStatus();
		AppContext.getSettings().getRegistry().executor.execute(
				new StateChangeNotifier(this, listeners, status.getState(), status.getFeedback(), event));
	}

	/**
	 * An element this job is registered under has changed; listeners refresh what they show.
	 */
	public void onElementChanged(ElementKey key) {
		notifyStateChanged("elementChanged");
	}

	/**
	 * Name of the first element of the job's keys that has arrived, or null.
	 */
	public String getName() {
		for (KeyKey key : getKeys()) {
			final ElementHolder node = ElementFacade.getInstance().getNode(key);
			if (node instanceof AbstractItem && node.hasElement()) {
				return ((AbstractItem) node).getNameOrDefault();
			}
		}
		return null;
	}

	public boolean hasName() {
		return getName() != null;
	}

	/**
	 * Uploads are the upload jobs; every other job brings content here.
	 */
	public boolean isDownload() {
		return !(this instanceof UploadJob || this instanceof SmallUpload);
	}

	public boolean isResumable() {
		return false;
	}

	/**
	 * Aborts the job and waits until it has ended.
	 */
	public void cancel(TaskProgressListener listener) throws FeedbackException, InterruptedException {
		cancel(EReasonNotRunning.ABORTED_BY_USER);
		awaitCompletion(listener);
	}

	public String toDetailedString() {
		return toString() + " keys=" + Arrays.toString(getKeys());
	}

	public abstract JobStatus getStatus();

	public abstract int getProgress();

	public abstract double getSchedulingScore(long now);

	public abstract long getTransferredBytes();

	public abstract String getStatusText();

	/**
	 * Lets the job run again, not before the given time.
	 */
	public abstract void requestStart(long time);

	public abstract void pause(EReasonNotRunning reason);

	public abstract void cancel(EReasonNotRunning reason);

	public abstract void awaitCompletion(TaskProgressListener listener) throws FeedbackException, InterruptedException;
}
