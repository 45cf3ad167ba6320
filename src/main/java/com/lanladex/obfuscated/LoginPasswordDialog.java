/*
 * Builds its form from the Account2 controller. It shows name and password fields when a password
 * is needed, a folder key field when a folder key is needed, and an "or" separator row when both
 * are. Every text field reports edits to the controller through modifyText, and waitForCompletion
 * submits the current values together with the remember choice. Fields that were not built read as
 * empty strings, so the controller always gets three strings. The generic createShell and
 * populateContent overrides cast the controller to Account2 and delegate to the typed versions.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that asks for name + password and/or a folder key, depending on
 * the account.
 */
public class LoginPasswordDialog extends ShellWindow implements ModifyListener {

	private Text nameField;
	private Text passwordField;
	private Text folderKeyField;
	private Button rememberButton;

	public LoginPasswordDialog(Shell parent, Account2 account) {
		super(parent, account);
	}

	protected Shell createShell(Shell parent, Account2 savedItem, int style) {
		Shell newShell = super.createShell(parent, savedItem, style);
		newShell.setMinimumSize(400, 280);
		return newShell;
	}
	
	protected void buildContent(Composite parent, Account2 account) {
		// Two-column grid shared by every row built below; the separator row and the checkbox row
		// fit themselves to these two columns.
		parent.setLayout(new GridLayout(2, false));

		boolean hasPassword = account.needsPassword();
		boolean hasFolderKey = account.needsFolderKey();
		
		if (hasPassword) {
			
			this.nameField = WidgetFactory
					.createLabeledTextSpan(parent, LocalizedMessages
							.getString("LoginPasswordDialog.name"), account.getUserName(),
							1, SWT.NONE);
			// Registering this dialog on each field sends every edit straight to modifyText.
			this.nameField.addModifyListener(this);

			this.passwordField = WidgetFactory
					.createLabeledTextSpan(parent, LocalizedMessages
							.getString("LoginPasswordDialog.password"), "", 1,
							SWT.PASSWORD);
			this.passwordField.addModifyListener(this);
		}

		// Both flags are plain booleans, so this is true only when the account needs both a
		// password and a folder key.
		if (hasPassword & hasFolderKey) {
			// The row holds a separator, the "or" label and a second separator, in that order.
			Composite separatorComposite = WidgetFactory
					.createPaddedComposite(parent, 3, false, 0);
			GridData separatorGridData = (GridData) WidgetFactory
					.createFullWidthSeparator(separatorComposite)
					.getLayoutData();
			separatorGridData.verticalAlignment = SWT.CENTER;
			separatorGridData.horizontalSpan = 1;

			WidgetFactory.createFormLabel(separatorComposite,
					LocalizedMessages.getString("LoginPasswordDialog.or"));

			separatorGridData = (GridData) WidgetFactory
					.createFullWidthSeparator(separatorComposite)
					.getLayoutData();
			separatorGridData.verticalAlignment = SWT.CENTER;
			separatorGridData.horizontalSpan = 1;

			// Makes the whole separator row span both columns of the outer grid.
			separatorComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
					true, false, 2, 1));
		}
		
		if (hasFolderKey) {

			this.folderKeyField = WidgetFactory.createLabeledTextSpan(parent,
					LocalizedMessages.getString("LoginPasswordDialog.folderkey"),
					"", 1, SWT.NONE);
			this.folderKeyField.addModifyListener(this);

			// remember checkbox, only when no password is asked for
			if (!hasPassword){
				// The empty label fills the first column, so the checkbox sits in the second
				// column under the text fields.
				WidgetFactory.createEmptyLabel(parent);
				this.rememberButton = WidgetFactory
						.createCheckButton(parent, true,
								LocalizedMessages.getString("LoginPasswordDialog.remember2"), 1);
			}

		}
	}
	
	private String getName() {
		return this.nameField == null ? "" : this.nameField.getText();
	}
	
	private String getPassword() {
		return this.passwordField == null ? "" : this.passwordField.getText();
	}
	
	private String getFolderKey() {
		return this.folderKeyField == null ? "" : this.folderKeyField.getText();
	}

	@Override
	protected void waitForCompletion() throws FeedbackException {
		((Account2) getController()).submit(getName(), getPassword(), getFolderKey(), this.rememberButton != null && this.rememberButton.getSelection());
	}

	public void modifyText(ModifyEvent e) {
		((Account2) this.getController()).updateInput(getName(), getPassword(), getFolderKey());
	}

	@Override
	public void refreshContent() {
		super.refreshContent();
	}

	@Override
	protected Shell createShell(Shell parent, AbstractDialog savedItem, int style) {
		return this.createShell(parent, (Account2) savedItem, style);
	}

	@Override
	protected void populateContent(Composite parent, AbstractDialog controller) {
		this.buildContent(parent, (Account2) controller);
	}

}
