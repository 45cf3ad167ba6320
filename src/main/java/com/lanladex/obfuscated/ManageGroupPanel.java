/*
 * Dialog window for editing a group, laid out in a four-column grid. It holds one tab per
 * permission of the GroupModel, each containing a GroupManageComposite, then a join policy combo,
 * an optional secret weblink section and a public checkbox. Each of these controls is enabled only
 * when the model reports it is editable. On completion every tab page is saved first, and then the
 * combo index, the checkbox state and the secret-link radio state go to applySettings in one call.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.exception.FeedbackException;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class ManageGroupPanel extends ShellWindow {

	private ArrayList participantPanels;
	private TabFolder tabFolder;
	private Combo joinPolicyCombo;
	private Button publicCheckbox;
	private Text weblinkText;
	/**
	 * Stays null unless the group has a secret link; waitForCompletion treats null as the weblink
	 * being off.
	 */
	Button secretLinkButton;

	public ManageGroupPanel(final Shell parent2, final GroupModel controller) {
		super(parent2, controller);
	}

	/**
	 * Overload taking the concrete GroupModel. The overriding createShell below casts and forwards
	 * here, and this sets a 400 by 420 minimum size.
	 */
	protected Shell createShell(final Shell parent, final GroupModel controller, final int style) {
		final Shell shell = super.createShell(parent, controller, style);
		shell.setMinimumSize(400, 420);
		return shell;
	}

	protected void buildContents(final Composite parent, final GroupModel groupFrontEnd) {

		parent.setLayout(new GridLayout(4, false));
		((GridData) parent.getLayoutData()).widthHint = 533;

		// The tab folder spans all four grid columns and takes extra horizontal space, but not
		// extra vertical space.
		this.tabFolder = new TabFolder(parent, SWT.TOP);

		final GridData layoutData2 = new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1);
		this.tabFolder.setLayoutData(layoutData2);

		// The list is rebuilt on each build and kept in tab order, so waitForCompletion saves
		// exactly the pages shown.
		this.participantPanels = new ArrayList();

		for (final GroupPermission perm : (ArrayList<GroupPermission>) groupFrontEnd.getPermissions()) {
			final TabItem newTab = new TabItem(this.tabFolder, SWT.NONE);
			final GroupManageComposite managePage = new GroupManageComposite(this.tabFolder, perm);
			newTab.setText(WidgetFactory.escapeMnemonic(perm.getName()));
			newTab.setControl(managePage);
			this.participantPanels.add(managePage);
		}

		WidgetFactory.createLabelWithOptions(parent, LocalizedMessages.getString("ManageGroup.newmembers"), 1, 2, false);
		this.joinPolicyCombo = WidgetFactory.createComboWithItems(parent, groupFrontEnd.getJoinPolicyNames(), groupFrontEnd.getJoinPolicyIndex(), 2, 8);
		this.joinPolicyCombo.select(groupFrontEnd.getJoinPolicyIndex());
		this.joinPolicyCombo.setEnabled(groupFrontEnd.isEditable());
		((GridData) this.joinPolicyCombo.getLayoutData()).horizontalAlignment = SWT.END;

		WidgetFactory.createFillLabel(parent, false);

		// Without a secret link, weblinkText and secretLinkButton stay null and no radio buttons
		// are created.
		if (groupFrontEnd.hasSecretLink()) {
			addSecretLinkSection(parent, groupFrontEnd);
		}

		addPublicCheckbox(parent, groupFrontEnd);

		WidgetFactory.createFillLabel(parent, false);
	}

	/**
	 * The weblink text must exist before the change link is made, because the link's listener and
	 * its initial fill both write into it.
	 */
	private void addSecretLinkSection(final Composite parent, final GroupModel groupTracksFrontEnd) {
		weblinkText = createWeblinkText(groupTracksFrontEnd, parent);
		createChangeSecretLink(groupTracksFrontEnd, parent, weblinkText);

		// Only the secret-link radio is kept. It shares a parent with the confirmation radio, so
		// SWT keeps the two mutually exclusive and its selection alone settles the choice.
		this.secretLinkButton = createSecretLinkButton(parent, groupTracksFrontEnd);
		createConfirmationButton(parent, groupTracksFrontEnd);
	}

	private void addPublicCheckbox(final Composite parent, final GroupModel groupTracksFrontEnd) {
		this.publicCheckbox = WidgetFactory.createCheckButton(parent, groupTracksFrontEnd.isPublicSelected(), groupTracksFrontEnd.getPublicLabel(), 4);
		((GridData) this.publicCheckbox.getLayoutData()).grabExcessHorizontalSpace = true;
		((GridData) this.publicCheckbox.getLayoutData()).horizontalAlignment = SWT.FILL;
		this.publicCheckbox.setEnabled(groupTracksFrontEnd.isEditable());
	}

	private Button createConfirmationButton(final Composite parent, final GroupModel groupFrontEnd) {
		final Button confirmationButton = WidgetFactory.createButton(parent, SWT.RADIO);
		((GridData) confirmationButton.getLayoutData()).horizontalSpan = 4;
		((GridData) confirmationButton.getLayoutData()).horizontalIndent = 15;
		confirmationButton.setText(LocalizedMessages.getString("ManageGroupDialog.ConfirmationRequired.FromAdmin"));
		// Selected exactly when joining is not by secret link, which is the opposite of the
		// secret-link radio.
		confirmationButton.setSelection(!groupFrontEnd.isJoinWithSecretLink());
		confirmationButton.setEnabled(groupFrontEnd.isEditable());
		return confirmationButton;
	}

	private Button createSecretLinkButton(final Composite parent, final GroupModel controller) {
		final Button secretlinkButton = WidgetFactory.createButton(parent, SWT.RADIO);
		((GridData) secretlinkButton.getLayoutData()).horizontalSpan = 4;
		((GridData) secretlinkButton.getLayoutData()).horizontalIndent = 15;
		secretlinkButton.setText(LocalizedMessages.getString("ManageGroupDialog.AnyoneCanJoin.WithSecretlink"));
		secretlinkButton.setEnabled(controller.isEditable());
		secretlinkButton.setSelection(controller.isJoinWithSecretLink());
		return secretlinkButton;
	}

	/**
	 * Fills the weblink text with the model's current link and moves the caret to its end. If
	 * fetching the link is interrupted, the interrupt flag is restored, the text stays empty and
	 * the link control is still returned.
	 */
	private Link createChangeSecretLink(final GroupModel controller, final Composite parent, final Text weblink) {
		final Link changeLinkButton = WidgetFactory.createLinkWithText(parent, LocalizedMessages.getString("ManageGroupDialog.ChangeSecretlink", LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "change")));
		changeLinkButton.addSelectionListener(new SecretWeblinkResetListener(this, controller, weblink));
		changeLinkButton.setEnabled(controller.isEditable());
		try {
			weblink.setText(controller.getLink());
			weblink.setSelection(weblink.getText().length());
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return changeLinkButton;
	}

	private Text createWeblinkText(final GroupModel groupFrontEnd, final Composite parent) {
		final Text weblinkText = WidgetFactory.createLabeledTextSpan(parent, LocalizedMessages.getString("ManageGroupDialog.Weblink"), "", 2, 8);
		weblinkText.setEnabled(groupFrontEnd.isEditable());
		return weblinkText;
	}

	@Override
	protected void waitForCompletion() throws FeedbackException {

		// A missing public checkbox or secret-link radio counts as false when the settings are
		// applied.
		final GroupModel groupFrontEnd = (GroupModel) this.getController();

		for (final GroupManageComposite managePage : (ArrayList<GroupManageComposite>) this.participantPanels) {
			managePage.save();
		}

		final boolean weblinkEnabled = (this.secretLinkButton != null) && this.secretLinkButton.getSelection();

		groupFrontEnd.applySettings(this.joinPolicyCombo.getSelectionIndex(), (this.publicCheckbox != null) && this.publicCheckbox.getSelection(), weblinkEnabled);
	}

	/**
	 * Both overrides cast the AbstractDialog to GroupModel, so this window must be given a
	 * GroupModel or a ClassCastException follows.
	 */
	@Override
	protected Shell createShell(final Shell parent, final AbstractDialog phlController, final int style) {
		return this.createShell(parent, (GroupModel) phlController, style);
	}

	@Override
	protected void populateContent(final Composite parent, final AbstractDialog phlController) {
		this.buildContents(parent, (GroupModel) phlController);
	}
}
