// The create-group dialog of DialogHolder.showCreateGroup: the group name, an optional secret link (built with the facade's folder password) and whether anyone with the link may join; its listeners (SelectionToggle, ItemNameSelectionListener, DisableOnSelectListener) reach its controls.
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class GroupVisibilityDialog extends ShellWindow<CreateGroupDialogFacade> implements ModifyListener {
	Text nameText;
	Button enableSecretlinkButton;
	Text privateSecretlinkText;
	Link changeSecretlinkLink;
	Button anyoneCanJoinButton;
	Button confirmationRequiredButton;

	public GroupVisibilityDialog(Shell parent, CreateGroupDialogFacade controller) {
		super(parent, controller);
	}

	/**
	 * Opens the dialog for the facade and returns once it is closed.
	 */
	public static void show(CreateGroupDialogFacade controller, Shell parent) {
		new GroupVisibilityDialog(parent, controller).open();
	}

	@Override
	protected void populateContent(Composite parent, CreateGroupDialogFacade controller) {
		parent.setLayout(new GridLayout(4, false));

		nameText = WidgetFactory.createLabeledTextSpan(parent, controller.getNameLabel(), controller.getDefaultName(), 3, SWT.BORDER);
		nameText.addModifyListener(this);

		enableSecretlinkButton = WidgetFactory.createCheckButton(parent, false, controller.getFolderLabel(), 4);
		enableSecretlinkButton.addSelectionListener(new SelectionToggle(this));

		privateSecretlinkText = WidgetFactory.createLabeledTextSpan(parent, LocalizedMessages.getString("ManageGroupDialog.Weblink"), "", 2, SWT.READ_ONLY);
		changeSecretlinkLink = WidgetFactory.createLinkWithText(parent, LocalizedMessages.getString("ManageGroupDialog.ChangeSecretlink", LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "change")));
		changeSecretlinkLink.addSelectionListener(new ItemNameSelectionListener(this, controller));

		anyoneCanJoinButton = WidgetFactory.createButton(parent, SWT.RADIO);
		((GridData) anyoneCanJoinButton.getLayoutData()).horizontalSpan = 4;
		((GridData) anyoneCanJoinButton.getLayoutData()).horizontalIndent = 15;
		anyoneCanJoinButton.setText(LocalizedMessages.getString("ManageGroupDialog.AnyoneCanJoin.WithSecretlink"));

		confirmationRequiredButton = WidgetFactory.createButton(parent, SWT.RADIO);
		((GridData) confirmationRequiredButton.getLayoutData()).horizontalSpan = 4;
		((GridData) confirmationRequiredButton.getLayoutData()).horizontalIndent = 15;
		confirmationRequiredButton.setText(LocalizedMessages.getString("ManageGroupDialog.ConfirmationRequired.FromAdmin"));
		confirmationRequiredButton.setSelection(true);

		// The link controls follow the unchecked secret-link box until it is checked.
		privateSecretlinkText.setEnabled(false);
		changeSecretlinkLink.setEnabled(false);
		anyoneCanJoinButton.setEnabled(false);
		confirmationRequiredButton.setEnabled(false);

		refresh();
	}

	/**
	 * OK disables the dialog while the group is created.
	 */
	@Override
	protected void initialize() {
		getMainPanel().getOkButton().addSelectionListener(new DisableOnSelectListener(this));
	}

	public void modifyText(ModifyEvent e) {
		refresh();
	}

	/**
	 * Shows the secret link for the current name and folder password.
	 */
	public void refresh() {
		privateSecretlinkText.setText(getController().truncateName(nameText.getText(), true));
	}

	public void setEnabled(boolean enabled) {
		// OK's own listener (the footer's, added first) has created the group and closed the dialog
		// by the time DisableOnSelectListener runs
		if (!getShell().isDisposed())
			getShell().setEnabled(enabled);
	}

	public void showError(FeedbackException e) {
		setStatus(MessageSeverity.ERROR, e.getMessage());
		validate();
	}

	/**
	 * Creates the group; with the secret link it gets the folder, and anyone with the link may
	 * join when that option is chosen. A failure enables the dialog again.
	 */
	@Override
	protected void waitForCompletion() throws FeedbackException, InterruptedException {
		boolean withLink = enableSecretlinkButton.getSelection();
		try {
			getController().createGroup(nameText.getText(), false, withLink, anyoneCanJoinButton.getSelection());
		} catch (FeedbackException e) {
			setEnabled(true);
			throw e;
		}
	}
}
