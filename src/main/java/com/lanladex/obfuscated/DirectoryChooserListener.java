/*
 * Button handler that lets the user pick a folder with a native directory dialog and stores it in
 * LocalDataFolderProperties. The dialog opens at the model's current folder. On a choice the model
 * is updated first, and the text field then shows the folder as the model reports it back. A
 * FeedbackException from the model is shown in a FeedbackDialog instead.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Text;

class DirectoryChooserListener extends SelectionAdapter {
	final InvitationSettingsPanel owner;
	private final Composite parent;
	private final LocalDataFolderProperties pathModel;
	private final Text pathText;

	DirectoryChooserListener(InvitationSettingsPanel inviationsettingspanel,
			Composite composite, LocalDataFolderProperties localdatafolderproperties,
			Text text) {
		super();
		owner = inviationsettingspanel;
		parent = composite;
		pathModel = localdatafolderproperties;
		pathText = text;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionevent) {
		DirectoryDialog directorydialog = new DirectoryDialog(parent
				.getShell(), 0);
		directorydialog.setFilterPath(pathModel.getFolder());
		directorydialog.setText(pathModel.getWarningText());
		directorydialog.setMessage(pathModel.getHelpText());
		String s = directorydialog.open();
		// A null result means the dialog was cancelled, so neither the model nor the text changes.
		if (s != null)
			try {
				pathModel.setFolder(s);
				pathText.setText(pathModel.getFolder());
			} catch (FeedbackException es) {
				FeedbackDialog feedbackdialog = new FeedbackDialog(parent
						.getShell(), es);
				feedbackdialog.open();
			}
	}
}
