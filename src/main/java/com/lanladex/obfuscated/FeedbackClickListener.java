// Message text of the maintenance result (DialogHolder.showFeedbackDialog): a double click on a file's line shows that file in its folder in the window the check ran from.
package com.lanladex.obfuscated;

import java.util.ArrayList;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class FeedbackClickListener extends MouseAdapter {
	final DialogHolder holder;

	private final FeedbackDialog feedback;

	/** The files in the order of the message's lines, as MaintenanceCheckTask lists them. */
	private final ArrayList files;

	private final MainWindow window;

	FeedbackClickListener(DialogHolder holder, FeedbackDialog feedback, ArrayList files, MainWindow window) {
		this.holder = holder;
		this.feedback = feedback;
		this.files = files;
		this.window = window;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		int line = feedback.messageText.getCaretLineNumber();
		// Lines after the files (the summary) open nothing.
		if (files == null || line < 0 || line >= files.size()) {
			return;
		}
		AbstractItem file = (AbstractItem) files.get(line);
		ContextItem folder = file.getHandler();
		if (folder != null) {
			window.getContext().open(folder, file);
		}
	}
}
