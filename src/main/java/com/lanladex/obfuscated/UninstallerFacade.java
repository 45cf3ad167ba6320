package com.lanladex.obfuscated;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * Controller of the uninstall dialog. Uninstalling with data deletion removes everything under
 * the base path except the configuration files (see {@link ConfigFileFilter}); cancel only
 * records the choice.
 */
public class UninstallerFacade extends AbstractDialog {

	private final AppPaths paths;
	private boolean uninstalled;
	private boolean cancelled;

	public UninstallerFacade(IApplicationInfo info, AppPaths paths) {
		super(new FeedbackModel());
		this.paths = paths;
	}

	@Override
	public String getTitle() {
		return "Lanladex";
	}

	@Override
	public DialogDescription getHeader() {
		return null;
	}

	public void uninstall(boolean deleteData) {
		if (deleteData) {
			FileUtil.deleteRecursively(paths.getBasePath(), new ConfigFileFilter(this));
		}
		uninstalled = true;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isUninstalled() {
		return uninstalled;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
