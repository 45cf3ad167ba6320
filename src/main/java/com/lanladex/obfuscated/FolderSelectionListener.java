/*
 * Lets the user pick a folder for one sync entry through SWT's native directory dialog. When a
 * folder is chosen, the path is stored on the entry and shown in sizeLabel, and the dialog is
 * re-laid out so pathLabel wraps inside the container. The listener holds only references to
 * widgets owned by the dialog and changes them on selection.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;

/**
 * Creates a new DirectoryDialog and opens it on selection.
 */
class FolderSelectionListener extends SelectionAdapter {
	final SyncSelectionDialog parentShell;
	
	private final SelectableItem syncSetting;
	private final Label sizeLabel;
	private final Label pathLabel;
	private final Composite container;
	private final GridLayout containerLayout;

	FolderSelectionListener(SyncSelectionDialog parentShell, final SelectableItem s, final Label sizeLabel, final Label pathLabel, final Composite container, final GridLayout containerLayout) {
		this.parentShell = parentShell;
		this.syncSetting = s;
		this.sizeLabel = sizeLabel;
		this.pathLabel = pathLabel;
		this.container = container;
		this.containerLayout = containerLayout;
	}

	public void widgetSelected(final SelectionEvent se) {
		final DirectoryDialog directoryDialog = new DirectoryDialog(parentShell.getShell());
		directoryDialog.setFilterPath(FileUtil.findExistingAncestorPath(syncSetting.getPath()));
		directoryDialog.setText(LocalizedMessages.getString("NewSynchronizationsDialog.SelectFolderTitle"));
		directoryDialog.setMessage(LocalizedMessages.getString("NewSynchronizationsDialog.SelectFolderMessage"));
		// open() blocks until the dialog closes and returns null on cancel, so cancelling leaves
		// the entry and the labels unchanged.
		final String folderPathNative = directoryDialog.open();
		if(folderPathNative != null) {
			syncSetting.setPath(folderPathNative);
			sizeLabel.setText(WidgetFactory.escapeMnemonic(syncSetting.getFullPath()));
			// Packing first gives the shell its new size. The hint is then taken from the
			// resulting client area minus both side margins (client width 500, marginWidth 5 gives
			// 490), and container.layout() applies it.
			parentShell.getShell().pack();
			((GridData)pathLabel.getLayoutData()).widthHint = container.getClientArea().width - containerLayout.marginWidth * 2;
			container.layout();
		}
	}
}
