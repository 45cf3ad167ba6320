/*
 * Summary panel that adds a full-width container with a wrapping status label below the parent and
 * registers itself as a listener on the model. refreshContent does no work in place: it queues a
 * SummaryRefreshTask through FacadeApplication.asyncExec. getItemCount refreshes the groups on the
 * dialog's first page and always reports zero items.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SummaryPanel extends EmptyListPanel {

	private final GroupSearchOptions model;
	private final InvitableDialog dialog;
	final Label statusLabel;
	
	public SummaryPanel(Composite parent, GroupSearchOptions model, InvitableDialog dialog) {
		super(parent, model);
		this.model = model;
		this.dialog = dialog;
		this.model.addListener(this);

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));

		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Spans two columns of the parent's grid layout.
		gd.horizontalSpan = 2;
		container.setLayoutData(gd);

		statusLabel = new Label(container, SWT.WRAP);
		statusLabel.setFont(FontCache.getInstance().getSystemFont());
		statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Called once statusLabel is assigned; the queued task runs later, after the constructor
		// returns.
		refreshContent();
	}

	@Override
	public int getItemCount() throws FeedbackException {
		// Page 0 must be a FindGroupsPanel, or the cast throws ClassCastException.
		FindGroupsPanel groups = (FindGroupsPanel) dialog.getPage(0);
		groups.refreshGroups();
		return 0;
	}

	@Override
	public void refreshContent() {
		FacadeApplication.asyncExec(new SummaryRefreshTask(this));
	}

	@Override
	public GroupSearchOptions getModel() {
		return (GroupSearchOptions) super.getModel();
	}
}
