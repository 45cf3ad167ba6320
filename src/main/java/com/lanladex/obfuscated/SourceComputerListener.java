// Change button of BackupPropertiesDialog2's source row (enabled while the backup needs setup): picks the local folder the backup takes its files from; OK applies it (BackupPropertiesDialog.applySettings moves the backup when the path changed).
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;

class SourceComputerListener extends SelectionAdapter {
	final BackupPropertiesDialog2 dialog;

	private final BackupPropertiesDialog model;

	SourceComputerListener(BackupPropertiesDialog2 dialog, BackupPropertiesDialog model) {
		this.dialog = dialog;
		this.model = model;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		DirectoryDialog directoryDlg = new DirectoryDialog(dialog.getShell());
		directoryDlg.setText(LocalizedMessages.getString("BackupPropertiesWindow.SourceFolder"));
		if (model.getPath() != null) {
			directoryDlg.setFilterPath(model.getPath());
		}
		String path = directoryDlg.open();
		// A cancelled dialog returns null and leaves the folder as it is.
		if (path != null) {
			dialog.sourceFolderText.setText(path);
		}
	}
}
