package com.lanladex.obfuscated;

import com.lanladex.loader2.service.AlreadyUptoDateException;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.loader2.service.IUpdater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the loader for an update of the client and hands an update it offers to a listener that
 * subclasses create (a window in the GUI, the console otherwise).
 */
public abstract class UpdateCheckTask implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(UpdateCheckTask.class);

	protected final IApplicationInfo applicationInfo;

	private LogoutCallback updateListener;

	protected UpdateCheckTask(IApplicationInfo applicationInfo) {
		this.applicationInfo = applicationInfo;
	}

	/**
	 * Called once for the update the loader offers; returns the listener that follows it.
	 */
	protected abstract LogoutCallback createUpdateListener(IUpdater updater);

	/**
	 * An update the loader already holds is handed on at once; otherwise the loader is asked on the
	 * scheduler thread. Subclasses call this at the end of their constructor.
	 */
	protected void initialize() {
		IUpdater initial = applicationInfo.getInitialUpdater();
		if (initial != null) {
			offer(initial);
		} else {
			TaskScheduler.scheduleSoon(this);
		}
	}

	public void run() {
		try {
			IUpdater updater = applicationInfo.checkUpdate();
			if (updater != null) {
				offer(updater);
			}
		} catch (AlreadyUptoDateException e) {
			log.info("No update available");
		}
	}

	private synchronized void offer(IUpdater updater) {
		// Only the first update gets a listener.
		if (updateListener == null) {
			updateListener = createUpdateListener(updater);
		}
	}
}
