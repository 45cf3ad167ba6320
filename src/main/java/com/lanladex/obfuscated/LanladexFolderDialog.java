/*
 * Dialog with one labelled text field for a folder path. The field is filled from the controller's
 * target path and selected, and edits go to TextModifyListener3. refreshContent shows the
 * controller's validation result as the status, then validates and refreshes the buttons.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LanladexFolderDialog extends ShellWindow<FolderCreateRequest> {

    Text folderText;

    public LanladexFolderDialog(Shell parent, final FolderCreateRequest controller) {
        super(parent, controller);
    }

    @Override
    protected Shell createShell(Shell parent, FolderCreateRequest controller, int style) {
        Shell shell = super.createShell(parent, controller, style);
        // The dialog cannot shrink below 400 by 280 pixels.
        shell.setMinimumSize(400, 280);
        return shell;
    }

    @Override
    protected void populateContent(Composite parent, FolderCreateRequest controller) {

        // Two columns hold the label and the text field side by side.
        parent.setLayout(new GridLayout(2, false));

        WidgetFactory.createFormLabel(parent, LocalizedMessages.getString("SynchronizeLanladexFolderDialog.LanladexFolder"));

        folderText = WidgetFactory.createText(parent, SWT.BORDER);
        // The text field fills the row and takes the spare horizontal space.
        folderText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        folderText.addModifyListener(new TextModifyListener3(this));
        // The text is set after the listener is added, so the Modify event fired by setText also
        // reaches the listener for the initial value.
        folderText.setText(getController().getTargetPath());
        // The whole path is selected, so typing replaces it.
        folderText.selectAll();
    }

    @Override
    public void refreshContent() {
        ValidationResult validationResult = getController().getValidationResult();
        // A null result leaves the current status as it is, but validation and the button update
        // still run.
        if (validationResult != null) {

            setStatus(validationResult.getSeverity(), validationResult.getMessage());
        }
        validate();
        getMainPanel().updateButtons();
    }
}
