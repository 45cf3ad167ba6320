/*
 * SWT dialog pane for picking a local synchronization folder, choosing whether to nest it in a new
 * subfolder, and naming that subfolder. Its state lives in a SynchronizeFolderFacade controller:
 * widgets are filled from it, and separate listener objects react to browsing, toggling and
 * typing. refreshContent reloads the path label, revalidates and updates the buttons. The base
 * class calls createShell and populateContent with a generic AbstractDialog, which the overrides
 * cast to the facade.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog window to choose the local folder for a synchronization.
 */
public class LanladexFolderDialogPane extends ShellWindow {

	/**
	 * Kept as a field so refreshContent can show a newly chosen path.
	 */
	private Label localFolderLabel;

	/** Whether to create local folder for sync */
	Button createFolderButton;
	
	/** Folder name text */
	Text folderPathText;
	
	/**
	 * Creates the dialog window.
	 * @param parent the parent shell
	 * @param dialog the dialog controller
	 */
	public LanladexFolderDialogPane(Shell parent, SynchronizeFolderFacade dialog) {
		super(parent, dialog);
	}

	protected Shell createShell(Shell parent, SynchronizeFolderFacade dialog, int pdShellStyle) {
		Shell shell = super.createShell(parent, dialog, pdShellStyle);
		// Keeps the window at least 400 by 280 pixels.
		shell.setMinimumSize(400, 280);
		return shell;
	}

	/**
	 * Creates the content of the pane.
	 * @param body the parent composite
	 */
	protected void createContent(Composite body, final SynchronizeFolderFacade facade) {		

		// First row holds the caption, the path label that takes spare width, and the browse
		// button; second row holds the check box in one column and the name field across two.
		body.setLayout(new GridLayout(3, false));
		
		// Local folder label.
		WidgetFactory.createFormLabel(body, LocalizedMessages.getString("SynchronizeLanladexFolderDialog.LocalFolder"));
		
		// Local folder path
		localFolderLabel = WidgetFactory.createFormLabel(body, ((SynchronizeFolderFacade)getController()).getLocalPath());
		localFolderLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Local folder path select button
		WidgetFactory.createAlignedActionButton(body, LocalizedMessages.getString("SynchronizeLanladexFolderDialog.SelectPath"), SWT.RIGHT, new BrowseFolderListener(this));


		// Create local folder check box
		createFolderButton = WidgetFactory.createCheckButton(body, facade.isNestInFolder(), LocalizedMessages.getString("SynchronizeLanladexFolderDialog.CreateLocalFolder"), 3);
		GridData folderLayoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		createFolderButton.setLayoutData(folderLayoutData);
		createFolderButton.addSelectionListener(new SelectionToggleListener2(this));
		
		// Folder path
		folderPathText = WidgetFactory.createText(body, SWT.BORDER);
		GridData li = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		folderPathText.setLayoutData(li);
		folderPathText.setText(((SynchronizeFolderFacade)getController()).getFolderName());
		folderPathText.addModifyListener(new TextModifyListener(this));
		
		// Validates once at creation, so an initial error or merge warning shows before any input.
		validate();
	}

	@Override
	protected void validate() {
		// An error takes precedence; the merge warning is set only when there is no error, and no
		// status is set here when both are empty.
		String errorMessage = ((SynchronizeFolderFacade)getController()).getErrorMessage();
		if (!TextUtil.isEmpty(errorMessage)) {
			setStatus(MessageSeverity.ERROR, errorMessage);
		} else {
			String mergeMessage = ((SynchronizeFolderFacade)getController()).getMergeMessage();
			if (!TextUtil.isEmpty(mergeMessage)) {
				setStatus(MessageSeverity.WARNING, mergeMessage);
			}
		}
		super.validate();
	}

	@Override
	public void refreshContent() {
		super.refreshContent();
		// Escapes mnemonic characters so an ampersand in the path shows literally instead of
		// underlining the next letter.
		localFolderLabel.setText(WidgetFactory.escapeMnemonic(((SynchronizeFolderFacade)getController()).getLocalPath()));
		validate();
		// Button states are refreshed after validation so they reflect the new status.
		getMainPanel().updateButtons();
	}

	/**
	 * Lets the user pick the local folder with a directory dialog.
	 */
	public void browseForFolder() {
		DirectoryDialog directoryDlg = new DirectoryDialog(getShell());
		directoryDlg.setFilterPath(FileUtil.findExistingAncestorPath(((SynchronizeFolderFacade)getController()).getLocalFolder()));
		directoryDlg.setText(LocalizedMessages.getString("SynchronizeLanladexFolderDialog.SelectPathTitle"));
		directoryDlg.setMessage(LocalizedMessages.getString("SynchronizeLanladexFolderDialog.SelectPathMessage"));
		String path = directoryDlg.open();
		// open() returns null when the user cancels, and the folder then stays unchanged.
		if (path != null) {
			((SynchronizeFolderFacade)getController()).setLocalFolder(path);
		}
	}

	@Override
	protected Shell createShell(Shell parent, AbstractDialog dialog, int pdShellStyle) {
		// The cast throws ClassCastException if the dialog is not a SynchronizeFolderFacade.
		return createShell(parent, (SynchronizeFolderFacade)dialog, pdShellStyle);
	}

	@Override
	protected void populateContent(Composite body, AbstractDialog dialog) {
		createContent(body, (SynchronizeFolderFacade)dialog);
	}
}
