package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;

/**
 * Settles the name clashes of an insert, drop or upload by asking the user, with dialogs over the
 * given control. Closing such a dialog without a choice cancels the operation.
 */
public class InsertSupportTask extends DefaultConflictResolver {

	final Control control;

	private final ReplaceDecider decider;

	/**
	 * @param allowsRemember whether the replace dialog offers to keep its answer for the clashes
	 *            that follow (when several items are handled)
	 */
	public InsertSupportTask(Control control, boolean allowsRemember) {
		this.control = control;
		this.decider = new ReplaceDecider(control, this, allowsRemember);
	}

	/**
	 * For a background task (FilesUploadTask, UrlDownloadThread2): the dialogs go over the control
	 * of the task's progress window, or have no parent while none is shown.
	 */
	public InsertSupportTask(DialogParams task, boolean allowsRemember) {
		this(task.getListener() == null ? null : task.getListener().getControl(), allowsRemember);
	}

	@Override
	public ConflictResolver getRoot() {
		return this.decider;
	}
}
