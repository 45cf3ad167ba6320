package com.lanladex.obfuscated;

import com.lanladex.loader2.service.IUpdater;

// The state of an offered update as the console (UpdaterHandler) prints it and the update window (UpdaterDialog) polls it: title, progress, status and the restart choice, all read from the loader's IUpdater.
public class UpdaterPage implements LogoutCallback {

	private final IUpdater updater;

	/** The update window showing this page, once it has opened. */
	private UpdaterDialog dialog;

	public UpdaterPage(IUpdater updater) {
		this.updater = updater;
	}

	public String getTitle() {
		return "Lanladex " + updater.getVersionName() + " is available";
	}

	/**
	 * Whether the loader installs the update itself, so that the window offers the restart choice
	 * instead of a status text.
	 */
	public boolean isUpdatable() {
		return updater.isInstallable();
	}

	/**
	 * The initial state of the restart choice.
	 */
	public boolean canLogout() {
		return updater.isRestart();
	}

	public void setRestart(boolean restart) {
		updater.setRestart(restart);
	}

	public String getRestartText() {
		return "Restart Lanladex once the update is installed (" + updater.getProgress() + "%)";
	}

	public String getStatusText() {
		if (!updater.isInstallable()) {
			return "Please install the new version from the Lanladex website.";
		}
		return isSucceeded() ? "The update is installed." : "Installing the update: " + updater.getProgress() + "%";
	}

	public boolean isSucceeded() {
		return updater.isInstalled();
	}

	public int getProgress() {
		return updater.getProgress();
	}

	public synchronized void register(UpdaterDialog dialog) {
		this.dialog = dialog;
	}
}
