/*
 * Setup window that runs an install while showing progress and then switches to a finished view.
 * createContents lays out a message, a hidden progress label and bar, and a hidden done label.
 * waitForCompletion creates a DialogParams progress model with this page as its listener, passes
 * it to the controller's install, then sets the state to CLOSE and refreshes. refreshContent reads
 * that model, so it depends on waitForCompletion having created it. In INIT it shows the bar and
 * disables Cancel; in CLOSE it fills the bar, greys the label, shows the done text and relabels OK
 * as Close.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.presentation.dialog.dialog.MacFuseSetupDialog$State;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class MacFuseSetupPage extends ShellWindow implements
		FeedbackErrorListener {

	/**
	 * INIT until install returns in waitForCompletion, CLOSE afterwards.
	 */
	private MacFuseSetupDialog$State state = MacFuseSetupDialog$State.INIT;
	private ProgressBar progressBar;
	/**
	 * Null until waitForCompletion creates it.
	 */
	private DialogParams progressModel;
	private Label progressLabel;
	private Label doneLabel;

	public MacFuseSetupPage(Shell shell, MacFuseSetupFacade model) {
		super(shell, model);
	}

	protected void createContents(Composite composite,
			MacFuseSetupFacade model) {
		composite.setLayout(new GridLayout(1, false));
		((GridData) composite.getLayoutData()).minimumHeight = 200;
		((GridData) composite.getLayoutData()).minimumWidth = 500;
		// The width hint of the composite width minus 50 keeps the wrapping message inside the
		// dialog instead of widening it.
		Label label = WidgetFactory.createWrappingLabel(composite,
				getController().getMessage());
		((GridData) label.getLayoutData()).widthHint = composite.getBounds().width - 50;
		WidgetFactory.createFillLabel(composite, false);
		progressLabel = WidgetFactory.createFormLabel(composite, LocalizedMessages
				.getString("MacFuseSetupDialog.1"));
		progressLabel.setVisible(false);
		progressBar = new ProgressBar(composite, SWT.HORIZONTAL);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		progressBar.setVisible(false);
		WidgetFactory.createFillLabel(composite, false);
		doneLabel = WidgetFactory.createWrappingLabel(composite,
				LocalizedMessages
						.getString("MacFuseSetupDialog.2"));
		doneLabel.setVisible(false);
	}

	@Override
	public void refreshContent() {
		// Nothing changes while progress is still 0, so the bar stays hidden until some progress
		// is reported.
		if (!isDisposed() && progressModel.getProgress() > 0L) {
			if (state == MacFuseSetupDialog$State.INIT) {
				progressLabel.setVisible(true);
				progressBar.setVisible(true);
				progressBar.setMinimum(0);
				// The long values from the model are cast to int because the SWT bar takes int
				// ranges.
				progressBar.setMaximum((int) progressModel.getMax());
				progressBar
						.setSelection((int) progressModel.getProgress());
				getMainPanel().getCancelButton().setEnabled(false);
			} else {
				// Setting the selection to the maximum shows the bar full whatever progress was
				// last reported.
				progressBar.setSelection((int) progressModel.getMax());
				progressBar.setEnabled(false);
				progressLabel.setForeground(getDisplay()
						.getSystemColor(SWT.COLOR_GRAY));
				doneLabel.setVisible(true);
				getMainPanel().getOkButton().setText(DialogMessages.getClose());
				getMainPanel().getOkButton().pack();
			}
		}
	}

	@Override
	protected FooterPane createMainPanel(Shell shell, FeedbackModel model) {
		FuseSetupTask fusesetuptask = new FuseSetupTask(this, shell, model);
		fusesetuptask
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return fusesetuptask;
	}

	@Override
	protected void waitForCompletion() throws FeedbackException, InterruptedException {
		super.waitForCompletion();
		progressModel = new DialogParams("", "");
		progressModel.setListener(this);
		getController().install(progressModel);
		// Set only after install returns, so the refresh below draws the finished view.
		state = MacFuseSetupDialog$State.CLOSE;
		refreshContent();
	}

	@Override
	protected void onLoad() throws FeedbackException {
		super.onLoad();
		getController().onFinished();
	}

	@Override
	public MacFuseSetupFacade getController() {
		return (MacFuseSetupFacade) super.getController();
	}

	/**
	 * A failure of the installation is shown over this window.
	 */
	public void onError(FeedbackException error) {
		new FeedbackDialog(getShell(), error).open();
	}

	/**
	 * Does nothing; the finished view is drawn from waitForCompletion.
	 */
	public void onDone() {
	}

	protected MacFuseSetupDialog$State getState() {
		return state;
	}

	@Override
	protected void populateContent(Composite composite,
			AbstractDialog model) {
		createContents(composite, (MacFuseSetupFacade) model);
	}
}
