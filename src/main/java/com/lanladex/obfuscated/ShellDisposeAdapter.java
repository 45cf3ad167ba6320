/*
 * Shows a progress window for a DialogParams model: an information icon, a description link, a
 * progress bar, a details label and one action button. The adapter registers itself as the model's
 * listener at the end of the constructor. The model then drives refreshContent, onDone and
 * onError. onDone only sets a flag and schedules run. run closes the window unless an error dialog
 * is still showing. Any disposal of the shell, by button, by run or by the title-bar close box,
 * calls notifyFinished on the model.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class ShellDisposeAdapter implements FeedbackErrorListener, Runnable,
		DisposeListener {

	private Display display;

	Shell shell;

	DialogParams progressModel;

	private boolean closeRequested;

	private ProgressBar progressBar;

	private Label detailLabel;

	private Button actionButton;

	private Link statusLink;

	private FeedbackReporter errorDialog;

	public ShellDisposeAdapter(Shell parent,
			DialogParams model) {
		this.progressModel = model;
		// Subclasses can change the base style through getStyle. The close box is added only for
		// indeterminate tasks.
		int style = getStyle();
		if (model.isIndeterminate()) {
			style |= SWT.CLOSE;
		}
		this.shell = new Shell(parent, style);
		display = shell.getDisplay();
		closeRequested = false;
		shell.addDisposeListener(this);
		shell.setText(model.getTitle());
		ItemFlagsProvider appMode = FacadeApplication
				.getService(ItemFlagsProvider.class);
		// Mode 1 keeps the default shell icons; every other mode applies the application's icons.
		if (appMode.getMode() != 1) {
			ShellIconLoader.applyShellIcons(shell);
		}

		// Two columns: icon and description share the first row, while the bar and details span
		// both. An empty label pads the cell left of the button.
		final GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.verticalSpacing = 8;
		gridLayout.horizontalSpacing = 8;
		gridLayout.marginHeight = 10;
		gridLayout.marginWidth = 10;
		shell.setLayout(gridLayout);

		WidgetFactory.createImageLabel(shell,
				shell.getDisplay().getSystemImage(SWT.ICON_INFORMATION));

		statusLink = WidgetFactory.createLink(shell, SWT.WRAP);
		statusLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		statusLink.setText(WidgetFactory.escapeMnemonic(this.progressModel.getDescription()));
		statusLink.addSelectionListener(new ButtonSelectionHandler(this));

		progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 2, 1));

		detailLabel = WidgetFactory.createWrappingLabel(shell,
				WidgetFactory.escapeMnemonic(model.getDetails()));
		((GridData) detailLabel.getLayoutData()).horizontalSpan = 2;
		WidgetFactory.createPlainLabel(shell, SWT.NONE);

		actionButton = WidgetFactory.createActionButton(shell, model.getGroupName(),
				new ButtonSelectionListener(this));

		// Width is fixed at 400, and the height follows from the contents at that width.
		shell.setSize(shell.computeSize(400, SWT.DEFAULT));
		WidgetFactory.centerShell(shell);
		// Registered last, so model callbacks find every widget already built.
		progressModel.setListener(this);
	}

	protected int getStyle() {
		return SWT.BORDER | SWT.TITLE;
	}

	public void refreshContent() {
		// The model may still report after the window is gone, and disposed SWT widgets throw, so
		// everything is skipped then.
		if (!shell.isDisposed()) {
			statusLink.setText(WidgetFactory.escapeMnemonic(progressModel.getDescription()));
			detailLabel.setText(WidgetFactory.escapeMnemonic(progressModel.getDetails()));
			progressBar.setMinimum(0);
			long max = progressModel.getMax();
			long progress = progressModel.getProgress();
			// The old and new positions are both expressed in per-mille of their own maximum.
			long oldValue = percent(progressBar.getSelection(), progressBar
					.getMaximum());
			long value = percent(progress, max);
			// The bar changes only on forward movement or a drop of more than 200 per-mille. From
			// 600, a report of 450 is ignored and one of 350 resets the bar.
			if (value > oldValue || value < oldValue - 200) {
				// ProgressBar takes int values, so a max above Integer.MAX_VALUE is rescaled to
				// 1000. For example, 3,000,000,000 of 6,000,000,000 becomes 500 of 1000.
				if (max > Integer.MAX_VALUE) {
					progress = value;
					max = 1000;
				}
				progressBar.getMaximum();
				progressBar.setMaximum((int) max);
				progressBar.setSelection((int) progress);
			}
			if (progressModel.isFinished()) {
				// Once finished, the button text becomes the model's summary.
				actionButton.setText(progressModel.getSummary());
			}
		}
	}

	private long percent(long v, long max) {
		// Per-mille of v in max: 25 of 200 gives 125, and a zero or negative max gives 0.
		if (max > 0) {
			return (v * 1000) / max;
		}
		return 0;
	}

	public void open() {
		if (!shell.isDisposed()) {
			WidgetFactory.centerShell(shell);
			shell.open();
		}
	}

	public void bringToFront() {
		WidgetFactory.runUntilDisposed(shell);
	}

	public void onDone() {
		// The flag lets run tell a requested close apart from other calls.
		closeRequested = true;
		FacadeApplication.asyncExecWidget(shell, this);
	}

	public void run() {
		// Closes only when onDone asked for it, the shell still exists and no error dialog is
		// open.
		if (closeRequested
				&& (errorDialog == null || errorDialog.getDialog() == null)
				&& !shell.isDisposed()) {
			shell.close();
		}
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}

	/**
	 * The action button: before the task ends it cancels it (closing marks the task finished,
	 * see widgetDisposed), afterwards it just closes the window.
	 */
	public void onButtonSelected() {
		if (!shell.isDisposed()) {
			shell.close();
		}
	}

	public void widgetDisposed(DisposeEvent e) {
		// Reports completion on every disposal, so closing the window before the task ends also
		// marks it finished.
		progressModel.notifyFinished();
	}

	public Control getControl() {
		return shell;
	}

	public void onError(FeedbackException cause) {
		if (!shell.isDisposed()) {
			// The first error creates one reporter window and attaches a dispose listener to its
			// shell. Later errors are reported through the same window.
			if (errorDialog == null) {
				errorDialog = new FeedbackReporter(shell, SWT.PRIMARY_MODAL
						| SWT.BORDER | SWT.TITLE);
				errorDialog.reportResult(cause);
				errorDialog.getDialog().getShell().addDisposeListener(
						new ShellDisposeListener2(this));
			} else {
				errorDialog.reportResult(cause);
			}
		}
	}

}
