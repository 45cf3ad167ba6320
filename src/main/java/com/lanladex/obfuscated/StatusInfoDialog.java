package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Window showing the client's status page (the HTML of the status sections, as the local status
 * server serves it under /status).
 */
public class StatusInfoDialog {

	private final Shell shell;

	public StatusInfoDialog(Shell parent, String statusInfo) {
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText("Status");
		shell.setLayout(new FillLayout());
		shell.setSize(600, 500);
		new Browser(shell, SWT.NONE).setText(statusInfo);
	}

	public void open() {
		shell.open();
	}
}
