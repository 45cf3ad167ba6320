package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Offers the installation or update of a drive component on its own thread, so the caller does
 * not wait for the user. Once the installation has finished (and needs no restart of the
 * application), the file-system integration is started again.
 */
class UpdateInstallHandler extends Thread implements UpdateCallback {
	private static final Logger log = LoggerFactory.getLogger(UpdateInstallHandler.class);

	private final DirectAccessManager manager;
	private final ComponentInstaller installer;

	UpdateInstallHandler(DirectAccessManager manager, ComponentInstaller installer) {
		super("Component Installer");
		this.manager = manager;
		this.installer = installer;
	}

	@Override
	public void run() {
		installer.setListener(this);
		FacadeApplication.syncExec(new Runnable() {
			public void run() {
				FacadeApplication.getMainWindow().showComponentInstaller(null, installer);
			}
		});
	}

	public void onInstallFinished() {
		try {
			manager.start(true);
		} catch (FeedbackException e) {
			FacadeApplication.reportFeedback(e);
		} catch (ComponentException e) {
			log.warn("file system integration not started after installing " + installer.getComponentName(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
