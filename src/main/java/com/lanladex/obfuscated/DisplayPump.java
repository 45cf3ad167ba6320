// Queued by DialogHolder.reloadAll once the last nested login operation ended on a build that is not installed: offers the installer, with no action pending after it.
package com.lanladex.obfuscated;

class DisplayPump implements Runnable {
	final DialogHolder holder;

	DisplayPump(DialogHolder holder) {
		this.holder = holder;
	}

	public void run() {
		// Installed meanwhile (another window ran the installer): nothing to offer.
		if (!holder.info.isInstalled()) {
			holder.showInstaller(null, new Installer(holder.info, -1));
		}
	}
}
