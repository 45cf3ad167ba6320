package com.lanladex.obfuscated;

import java.io.File;
import java.util.Set;

/**
 * One export run of a ListPanel, started from the task scheduler: an OverwritePromptExporter over
 * the panel's selected items into the chosen folder at the chosen time (several files at once,
 * keeping their folders), limited to the keys of a retry (null exports everything). The panel
 * follows it as its transfer.
 */
class ExportContext implements Runnable {

	final ListPanel panel;
	private final File targetDir;
	private final long timestamp;
	private final Set reexport;

	ExportContext(ListPanel panel, File targetDir, long timestamp, Set reexport) {
		this.panel = panel;
		this.targetDir = targetDir;
		this.timestamp = timestamp;
		this.reexport = reexport;
	}

	public void run() {
		OverwritePromptExporter exporter = new OverwritePromptExporter(this, panel.progressTracker, panel.selectedItems,
				targetDir, timestamp, true, false, panel.keepExtension);
		exporter.setIgnored(reexport);
		panel.transfer = exporter;
		exporter.start();
	}
}
