/*
 * Before building its widgets, the constructor sets the controller's dialog info to an empty
 * detail and a localized close label. It then adds a composite that fills the parent and holds one
 * wrapping label in the system font.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Dialog showing a single wrapping message label; a refresh of its page hands work to a task on the UI
 * thread.
 */
public class FindFriendsDialog extends BaseDialog {

	final Label messageLabel;

	public FindFriendsDialog(Composite parent, FindFriendsDialogFacade	controller) {
		super(parent, controller.getState());
		controller.getDialogInfo().setDetail("");
		controller.getDialogInfo().setLabel(LocalizedMessages.getString("FindFriendsDialog.Close"));
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Spanning two columns assumes the parent uses a grid layout with at least two columns.
		gridData.horizontalSpan = 2;
		composite.setLayoutData(gridData);
		messageLabel = new Label(composite, SWT.WRAP);
		messageLabel.setFont(FontCache.getInstance().getSystemFont());
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	}

	@Override
	public void refreshContent() {
		// asyncExec queues the update rather than running it here, so the label can still show old
		// text when this method returns.
		FacadeApplication.asyncExec(new SummaryUpdater(this));
	}

	@Override
	public FriendsSummaryPage getModel() {
		return (FriendsSummaryPage) super.getModel();
	}

	@Override
	public int getTargetIndex() {
		return -1;
	}


}
