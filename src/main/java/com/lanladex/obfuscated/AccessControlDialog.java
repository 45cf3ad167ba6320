/*
 * Shows a dialog with a read-only field holding the decrypted form of an editable key field, and
 * re-checks the key on every edit. populateContent fills both fields from the model's default
 * text, registers this object as the key field's modify listener and queues SelectAllTask2 on the
 * display. Each edit runs validateKey, which enables the OK button only when a Password can be
 * built from the text, and then refreshes the read-only field. waitForCompletion hands the final
 * key text to the controller.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.security.exception.InvalidSecretKeyException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AccessControlDialog extends ShellWindow<PasswordPromptFacade> implements ModifyListener {
  Text passwordText;
  Text keyText;
  private Label messageLabel;
  private PasswordPromptFacade dialogModel;

  public AccessControlDialog(Shell parent, PasswordPromptFacade model) {
    super(parent, model);
  }

  @Override
  protected Shell createShell(Shell parent, PasswordPromptFacade model, int style) {
    Shell shell = super.createShell(parent, model, style);
    // The 400-pixel minimum width matches the 400 used below for the composite's minimum width and
    // the message label's width hint.
    shell.setMinimumSize(400, 140);
    return shell;
  }

  @Override
  protected void populateContent(Composite parent, PasswordPromptFacade model) {
    // Kept in a field because modifyText runs later, outside populateContent, and needs the model
    // to decrypt each edit.
    dialogModel = model;
    GridLayout mainLayout = new GridLayout(2, false);
    parent.setLayout(mainLayout);

    passwordText = WidgetFactory.createLabeledTextSpan(parent, LocalizedMessages
        .getString("AccessControlDialog.password2"), dialogModel.decryptText(dialogModel.getDefaultText()), 1, //$NON-NLS-1$
        SWT.BORDER | SWT.READ_ONLY);
    keyText = WidgetFactory.createLabeledTextSpan(parent, LocalizedMessages.getString("AccessControlDialog.key"), //$NON-NLS-1$
        dialogModel.getDefaultText(), 1, SWT.NONE);
    keyText.addModifyListener(this);
    // asyncExec defers the task until the display runs queued runnables, so it runs after this
    // method has finished building the content.
    keyText.getDisplay().asyncExec(new SelectAllTask2(this));
    {

      messageLabel = WidgetFactory.createWrappingLabel(parent, ""); //$NON-NLS-1$
      ((GridData) messageLabel.getLayoutData()).horizontalSpan = 2;
      ((GridData) messageLabel.getLayoutData()).verticalIndent = 5;
      ((GridData) messageLabel.getLayoutData()).widthHint = 400 - mainLayout.marginWidth * 2;

      ((GridData) parent.getLayoutData()).minimumWidth = 400;
      ((GridData) parent.getLayoutData()).minimumHeight = 0;

      messageLabel.setText(getController().getMessage());
    }
  }

  public void modifyText(ModifyEvent e) {

    // Validation runs first, so the message and OK button state are updated before the read-only
    // field changes.
    validateKey();

    passwordText.setText(dialogModel.decryptText(keyText.getText()));
  }

  @Override
  protected void waitForCompletion() throws FeedbackException {
    getController().setPassword(keyText.getText());
  }

  private void validateKey() {
    try {
      // Only the constructor's check matters; the Password object is discarded, and an
      // InvalidSecretKeyException marks the text as invalid.
      new Password(keyText.getText(), true);
      messageLabel.setText(getController().getMessage());
      getMainPanel().getOkButton().setEnabled(true);
    } catch (InvalidSecretKeyException e) {
      messageLabel.setText(new FeedbackException(e).getMessage());
      getMainPanel().getOkButton().setEnabled(false);
    }
  }

}
