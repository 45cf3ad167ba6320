package com.lanladex.obfuscated;

import java.io.File;

import org.eclipse.swt.widgets.Display;

/**
 * The notice that an export download has finished (shown while nobody is logged in): titled as
 * the download, it names the files; activated, it opens the folder they were written to.
 */
class OpenLocalFileAction extends MessageInfo {

	final ExportThread owner;
	private final Display display;
	private final File destination;

	OpenLocalFileAction(ExportThread owner, String title, String names, Display display, File destination) {
		super(title, names);
		this.owner = owner;
		this.display = display;
		this.destination = destination;
	}

	@Override
	public void activate() {
		FacadeApplication.getService(IconCache.class).loadImage(display, destination.getAbsolutePath());
	}
}
