// Window of InviteToGroupFacade (DialogHolder.showInviteToGroup): takes a message for the invitees; OK sends the invitations.
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TextInputDialog extends ShellWindow {

	private Text messageText;

	public TextInputDialog(Shell parent, InviteToGroupFacade facade) {
		super(parent, facade);
	}

	protected void createContents(Composite parent, InviteToGroupFacade facade) {
		parent.setLayout(new GridLayout(2, false));
		// The group's icon beside the line naming the invitees and the group.
		WidgetFactory.createImageLabel(parent, facade.createImage());
		WidgetFactory.createWrappingLabel(parent, WidgetFactory.escapeMnemonic(facade.getSubtitle()));
		messageText = WidgetFactory.createText(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		data.heightHint = 80;
		messageText.setLayoutData(data);
	}

	/**
	 * OK sends the invitations with the message entered; a failure keeps the window open.
	 */
	@Override
	protected void waitForCompletion() throws FeedbackException, InterruptedException {
		((InviteToGroupFacade) getController()).invite(getShell(), messageText.getText());
	}

	@Override
	protected void populateContent(Composite parent, AbstractDialog dialog) {
		createContents(parent, (InviteToGroupFacade) dialog);
	}
}
