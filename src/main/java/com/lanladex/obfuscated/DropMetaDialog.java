/*
 * Shows a dialog about a dropped file with a wrapping message that names the file and, for resize
 * drops only, a checkbox whose SettingCheckboxListener records its state in notAgain.
 * populateContent casts the generic model to DropMetaDialogModel and hands off to buildContent.
 * isNotAgainChecked then reports the recorded choice.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DropMetaDialog extends ShellWindow {

    /**
     * Set from outside this class by the checkbox listener.
     */
    boolean notAgain;

    public DropMetaDialog(Shell shell, DropMetaDialogModel model) {
        super(shell, model);
    }

    protected void buildContent(Composite content, DropMetaDialogModel model) {
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        content.setLayout(layout);

        Label message = WidgetFactory.createPlainLabel(content, SWT.WRAP);
        GridData messageData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // The width hint of 380 makes a long message wrap at that width rather than stretch the
        // dialog.
        messageData.widthHint = 380;
        message.setLayoutData(messageData);
        // Ampersands in the file name are escaped so SWT shows them literally instead of treating
        // them as mnemonic markers.
        String text = LocalizedMessages.getString("DropMetaDialog.Message", ByteFormat.escapeAmpersands(model.getFileName())); 
        message.setText(text);

        // The "not again" checkbox is shown only for resize drops. Otherwise notAgain stays false.
        if (model.isResize()) {
            Button button = WidgetFactory.createStyledButton(content, SWT.CHECK);
            button.setText(LocalizedMessages.getString("DropMetaDialog.NotAgain")); 
            button.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

            button.addSelectionListener(new SettingCheckboxListener(this, button));
        }

    }

    public boolean isNotAgainChecked() {
        return notAgain;
    }

    @Override
    protected void populateContent(Composite content, AbstractDialog model) {
        buildContent(content,(DropMetaDialogModel) model);
    }

}
