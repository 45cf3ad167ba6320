/*
 * Edit panel for one group's permissions. An admin group gets only a wrapped notice, while any
 * other group gets three check boxes for invite, write and add-files; both kinds get a name field.
 * save writes the name and the box states back through GroupPermission.update.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class GroupManageComposite extends Composite {
	private GroupPermission group;
	private Text nameField;
	Button[] buttons;

	public GroupManageComposite(Composite parent, GroupPermission g) {
		super(parent, SWT.NONE);
		this.setLayout(new GridLayout(3, false));
		group= g;
		// Admin groups create no buttons and leave buttons null, which save treats as all three
		// rights granted.
		if (g.isAdmin()) {
			Label adminLabel= WidgetFactory.createWrappingLabel(this, WidgetFactory.escapeMnemonic(g.describePermission()));
			adminLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
			// The label is created with the permission text and then overwritten with the
			// localized admin message naming the group; the width hint of 120 lets it wrap.
			adminLabel.setText(LocalizedMessages.getString("ManageGroup.admin", WidgetFactory.escapeMnemonic(g.getName())));
			((GridData)adminLabel.getLayoutData()).widthHint= 120;
		} else {
			WidgetFactory.createLabelWithOptions(this, WidgetFactory.escapeMnemonic(g.describePermission()), 1, 3, false);
			buttons= new Button[3];
			buttons[0]= WidgetFactory.createCheckButton(this, g.canInviteMembers(), LocalizedMessages.getString("ManageGroup.invite"), 3);
			((GridData)buttons[0].getLayoutData()).grabExcessHorizontalSpace= true;
			((GridData)buttons[0].getLayoutData()).horizontalAlignment= SWT.FILL;
			((GridData)buttons[0].getLayoutData()).horizontalIndent= 12;
			// Each box stays disabled unless the group is editable.
			buttons[0].setEnabled(g.isEditable());
			buttons[1]= WidgetFactory.createCheckButton(this, g.canWrite(), LocalizedMessages.getString("ManageGroup.write"), 3);
			((GridData)buttons[1].getLayoutData()).grabExcessHorizontalSpace= true;
			((GridData)buttons[1].getLayoutData()).horizontalAlignment= SWT.FILL;
			// The write and add boxes each get a listener built around this composite; the invite
			// box has none.
			buttons[1].addSelectionListener(new RadioSyncListener(this));
			((GridData)buttons[1].getLayoutData()).horizontalIndent= 12;
			buttons[1].setEnabled(g.isEditable());
			buttons[2]= WidgetFactory.createCheckButton(this, g.canAddFiles(), LocalizedMessages.getString("ManageGroup.add"), 3);
			((GridData)buttons[2].getLayoutData()).grabExcessHorizontalSpace= true;
			((GridData)buttons[2].getLayoutData()).horizontalAlignment= SWT.FILL;
			buttons[2].addSelectionListener(new OptionSelectionListener(this));
			((GridData)buttons[2].getLayoutData()).horizontalIndent= 12;
			buttons[2].setEnabled(g.isEditable());
		}
		WidgetFactory.createFillLabel(this, true);
		// The name field spans two columns and is read-only for groups that are not editable.
		nameField= WidgetFactory.createLabeledTextSpan(this, LocalizedMessages.getString("ManageGroup.nameR"), g.getName(), 2, g.isEditable()? SWT.NONE : SWT.READ_ONLY);
		((GridData)nameField.getLayoutData()).horizontalAlignment= SWT.BEGINNING;
		((GridData)nameField.getLayoutData()).widthHint= 114;
	}

	public void save() {
		// Each right is passed as true when buttons is null, so saving an admin group grants all
		// three.
		group.update(nameField.getText(),
				(buttons == null || buttons[0].getSelection()),
				(buttons == null || buttons[1].getSelection()),
				(buttons == null || buttons[2].getSelection()));
	}
}
