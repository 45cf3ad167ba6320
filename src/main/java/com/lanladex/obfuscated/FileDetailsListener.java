package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The details button of the file properties: checks the health of the file (FileHealthCheckTask)
 * in a progress window. The check runs on the UI thread once the window's event loop runs, as the
 * task reports its progress to the window directly.
 */
class FileDetailsListener extends SelectionAdapter {
	final FilePropertiesComposite owner;

	private final FilePropertiesFacade properties;

	FileDetailsListener(FilePropertiesComposite owner, FilePropertiesFacade properties) {
		this.owner = owner;
		this.properties = properties;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		FileHealthCheckTask task = properties.getPreviewInfo();
		ProgressPanel panel = new ProgressPanel(owner.getShell(), task);
		FacadeApplication.asyncExecWidget(owner, task);
		panel.open();
	}
}
