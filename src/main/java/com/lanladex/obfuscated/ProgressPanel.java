/*
 * Dialog window for a FileHealthCheckTask. populateContent lays the widgets out on a four-column
 * grid sized at least 600 by 280. Each call to refreshContent updates the footer buttons and pulls
 * fresh state from the controller.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A {@link ShellWindow} that shows the current step, the progress and the error output of a task.
 */

public class ProgressPanel extends ShellWindow {

	private Label statusLabel;
	private ProgressBar progressBar;
	private Text text;

	public ProgressPanel(Shell shell, FileHealthCheckTask ka) {
		super(shell, ka);
	}

	protected void buildLayout(Composite parent, FileHealthCheckTask ka) {
		// Assumes the parent already carries GridData layout data, because otherwise the casts
		// below fail.
		parent.setLayout(new GridLayout(4, false));
		((GridData) parent.getLayoutData()).minimumHeight = 280;
		((GridData) parent.getLayoutData()).minimumWidth = 600;
		
		progressBar = new ProgressBar(parent, SWT.NONE);
		// The bar runs from 0 to 100, so the task's progress is treated as a percentage.
		progressBar.setMaximum(100);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
		
		statusLabel = WidgetFactory.createLabelWithFlags(parent, "", 4, true);
		((GridData) statusLabel.getLayoutData()).horizontalAlignment = GridData.FILL;
		((GridData) statusLabel.getLayoutData()).grabExcessHorizontalSpace = true;
		
		text = WidgetFactory.createTextField(parent, "", 4, SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY | SWT.MULTI);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 4, 1));
		((GridData) text.getLayoutData()).widthHint = 590;
	}

	@Override
	public void refreshContent() {
		FooterPane mainPanel = getMainPanel();
		mainPanel.updateButtons();	

		// The controller must be a FileHealthCheckTask, or the cast fails.
		FileHealthCheckTask ka = (FileHealthCheckTask)getController();		
		statusLabel.setText(ka.getCurrent());
		progressBar.setSelection(ka.getProgress());

		String error = ka.getError();
		// A null error leaves the previous text in place, and selecting at the text's length moves
		// the caret to the end so the latest output stays in view.
		if (error != null) {
			text.setText(error);
			text.setSelection(error.length());
		}
	}

	@Override
	protected void populateContent(Composite parent, AbstractDialog controller) {
		buildLayout(parent, (FileHealthCheckTask) controller);
	}
}
