/*
 * Lets the user pick an export directory for a ListPanel, starting the dialog at the path
 * currently in the panel's text field.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;

class ExportDirectoryListener extends SelectionAdapter {
	final ListPanel panel;
	ExportDirectoryListener(ListPanel dialog) {
		this.panel = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		final DirectoryDialog dirdlg = new DirectoryDialog(panel.getShell());
		dirdlg.setText(LocalizedMessages.getString("CloudBox.Export.Choose.Title")); //$NON-NLS-1$
		dirdlg.setMessage(LocalizedMessages.getString("CloudBox.Export.Choose.Message")); //$NON-NLS-1$
		dirdlg.setFilterPath(panel.pathText.getText());
		
		final String selectedDirectory = dirdlg.open();
		// open returns null when the dialog is cancelled, which leaves the field unchanged; a
		// chosen path also becomes the static default for later downloads.
		if(selectedDirectory != null){
			panel.pathText.setText(selectedDirectory);
			ListPanel.defaultDownloadPath = selectedDirectory;
		}
	}
}
