package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotInitializedException;
import com.lanladex.service.model.ItemEmptyException;

// The viewer ViewFileItem.openView starts for a file (open, isFinished): waits until the content can be had, then OpenPathTask opens the file's path on the drive with the chosen program (listener) or the system's opener; while the drive is not started it says so on the item.
public class FileViewer implements Runnable {

	final FilePreview item;
	final FileContent content;
	final ItemStatusProvider host;
	final MessageChannel listener;
	private volatile boolean finished;

	public FileViewer(FilePreview item, FileContent content, ItemStatusProvider host, MessageChannel listener) {
		this.item = item;
		this.content = content;
		this.host = host;
		this.listener = listener;
	}

	public void open() {
		new Thread(this, "FileViewer").start();
	}

	public boolean isFinished() {
		return finished;
	}

	public void run() {
		try {
			// Nothing is opened when the file cannot be downloaded.
			if (item.waitForDownloadable() && content.awaitDownloadable(false)) {
				FacadeApplication.getDisplay().asyncExec(new OpenPathTask(this,
						FacadeApplication.getStatusModel().convertToOSExecutablePath(item.getLocation())));
			}
		} catch (ItemEmptyException e) {
			host.showMessage(e.getMessage());
		} catch (NotInitializedException e) {
			host.showMessage(LocalizedMessages.getString("DirectAccess.NotStarted"));
		} finally {
			finished = true;
		}
	}
}
