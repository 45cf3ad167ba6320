// Posted by AboutDialog.run to the UI thread: shows the text of the version check in the version label.
package com.lanladex.obfuscated;

class LabelUpdateTask implements Runnable {
	final AboutDialog owner;
	private final String text;

	LabelUpdateTask(AboutDialog owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	public void run() {
		// The dialog may have been closed since the task was posted.
		if (!owner.versionLabel.isDisposed()) {
			owner.versionLabel.setText(text);
			owner.shell.layout();
		}
	}
}
