/*
 * Dialog for choosing a download folder. It shows the current path read-only next to a choose
 * button whose listener receives the text widget. A remember-path checkbox is added only when the
 * verbose flag is off. On completion it passes the chosen path and the checkbox state to the
 * controller's saveFolder.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DownloadFolderDialog extends ShellWindow<DownloadFolderFacade> {

	private Text pathText;
	private Button rememberPathCheckbox;
	
	public DownloadFolderDialog(Shell parent, DownloadFolderFacade model) {
		super(parent, model);
	}
	
	@Override
	protected Shell createShell(Shell parent, DownloadFolderFacade model, int style) {
		final Shell shell = super.createShell(parent, model, style);
		// Keeps the shell from being resized below 400 by 280 pixels.
		shell.setMinimumSize(400, 280);
		return shell;
	}
	
	@Override
	protected void populateContent(Composite parent, DownloadFolderFacade model) {
		parent.setLayout(new GridLayout(2, false));
		
		// Read-only, so the path can change only through the choose button's listener, which is
		// handed this widget.
		pathText = WidgetFactory.createText(parent, SWT.BORDER | SWT.READ_ONLY);
		pathText.setText(model.getFolderPath());
		pathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		addChooseButton(parent, pathText);
		if (!AppFlags.verbose) {
			addRememberPathCheckbox(parent);			
		}
	}

	private void addRememberPathCheckbox(Composite parent) {
		rememberPathCheckbox = WidgetFactory.createButton(parent, SWT.CHECK); 
		((GridData) rememberPathCheckbox.getLayoutData()).verticalSpan = 10;
		((GridData) rememberPathCheckbox.getLayoutData()).horizontalIndent = 2;
		rememberPathCheckbox.setText(LocalizedMessages.getString("DownloadFolderDialog.RememberPath")); //$NON-NLS-1$
	}
	
	private void addChooseButton(Composite parent, Text pathText) {
		Button chooseButton = WidgetFactory.createNamedButton(parent, LocalizedMessages.getString("DownloadFolderDialog.ChooseButton"), SWT.PUSH); //$NON-NLS-1$
		chooseButton.addSelectionListener(new DownloadFolderBrowseListener(this, pathText));		
	}

	@Override
	protected void waitForCompletion() {
		// The checkbox is null when the verbose flag skipped it, and in that case remembering is
		// passed as false.
		getController().saveFolder(this.pathText.getText(), this.rememberPathCheckbox == null ? false : this.rememberPathCheckbox.getSelection());
	}
	
}
