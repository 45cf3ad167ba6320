// The transfers window DialogHolder.showWindow opens for a TransferItemFacade (downloads, uploads): a resizable shell holding the facade's DownloadsPane, which restores and tracks its bounds.
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;

public class ModalDialog {

	private final Shell shell;

	private final DownloadsPane pane;

	public ModalDialog(Shell parent, TransferItemFacade facade) {
		shell = new Shell(parent, SWT.SHELL_TRIM);
		shell.setText(facade.getTitle());
		shell.setLayout(new FillLayout());
		ShellIconLoader.applyShellIcons(shell);
		pane = new DownloadsPane(shell, facade);
	}

	public void open() {
		shell.open();
		pane.grabFocus();
	}
}
