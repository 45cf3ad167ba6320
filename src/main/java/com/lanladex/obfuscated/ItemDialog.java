package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Window showing the download details of a file: a StatusPanel over the given model, which
 * disposes the model when the window is closed.
 */
public class ItemDialog {

	private final DownloadDetailsFacade model;

	public ItemDialog(DownloadDetailsFacade model) {
		this.model = model;
	}

	/**
	 * Opens the window without waiting for it to close.
	 */
	public void open() {
		Shell shell = new Shell(FacadeApplication.getDisplay(), SWT.SHELL_TRIM);
		shell.setText(model.getTitle());
		shell.setLayout(new FillLayout());
		new StatusPanel(shell, model);
		shell.pack();
		shell.open();
	}
}
