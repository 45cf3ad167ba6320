/*
 * Runs a ComponentInstaller's install with a progress listener as a Runnable. After a normal
 * finish, it marks the installer finished and notifies the installer's listener unless a restart
 * is needed. Interruption and abort are silently dropped. An IOException becomes a
 * FeedbackException with the installer's error message and goes to the progress listener.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;

import java.io.IOException;

class InstallTask implements Runnable {
	InstallTask(ComponentInstaller installer,
			TaskProgressListener progressListener) {
		this.installer = installer;
		this.progressListener = progressListener;
	}

	final ComponentInstaller installer;
	private final TaskProgressListener progressListener;

	public void run() {
		try {
			installer.install(progressListener);
			// Set only when install returns normally; it stays unset after any caught exception.
			installer.finished = true;
			// The finish callback is skipped when there is no listener or when a restart is still
			// needed.
			if (installer.listener != null && !installer.isLanladexRestartNeeded()) {
				installer.listener.onInstallFinished();
			}
		} catch (InterruptedException e) {
			// ignore
		} catch (TaskAbortedException e) {
			// ignore
		} catch (IOException e) {
			FeedbackException fe = new FeedbackException(
					installer.getErrorMessage(), e);
			progressListener.onError(fe);
		}
	}

}
