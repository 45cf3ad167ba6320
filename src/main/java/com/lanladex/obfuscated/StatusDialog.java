package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A small window with an icon and a message, shown while a task runs on the widget thread. It
 * opens as soon as it is created; the caller closes it when the task is done.
 */
public class StatusDialog {

	private final Shell shell;

	private final CountedImage image;

	public StatusDialog(Shell parent, Sprite icon, String message) {
		shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER);
		shell.setLayout(new GridLayout(2, false));
		image = icon.load();
		WidgetFactory.createImageLabel(shell, image.getImage())
				.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		Label text = WidgetFactory.createFormLabel(shell, message);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		shell.pack();
		if (parent != null) {
			// Centred over the parent.
			shell.setLocation(parent.getLocation().x + (parent.getSize().x - shell.getSize().x) / 2,
					parent.getLocation().y + (parent.getSize().y - shell.getSize().y) / 2);
		}
		shell.open();
		// The task runs on this thread next, so the window is painted now.
		shell.update();
	}

	public Shell getShell() {
		return shell;
	}

	/**
	 * Closes the window and releases the icon; calling it again does nothing.
	 */
	public void close() {
		if (!shell.isDisposed()) {
			shell.dispose();
			image.dispose();
		}
	}
}
