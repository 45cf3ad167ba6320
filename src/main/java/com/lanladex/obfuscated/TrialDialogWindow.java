package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Window of the pro trial offer (a TrialDialog): its header's title above the footer that the
 * dialog's info labels.
 */
public class TrialDialogWindow extends ShellWindow<TrialDialog> {

	public TrialDialogWindow(Shell parent, TrialDialog model) {
		super(parent, model);
	}

	@Override
	protected void populateContent(Composite content, TrialDialog model) {
		content.setLayout(new GridLayout(1, false));
		Label title = WidgetFactory.createEmphasisLabel(content, model.getHeader().getTitle(), true);
		title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}
}
