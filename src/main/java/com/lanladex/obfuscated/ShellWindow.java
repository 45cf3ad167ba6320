package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the dialogs: a shell titled by its controller, a content area the subclass fills, and
 * the footer with the controller's OK and Cancel buttons. Everything is built in the constructor;
 * open shows the shell and blocks until it is closed. The window listens to its controller, which
 * refreshes it through refreshContent.
 */
public abstract class ShellWindow<T extends AbstractDialog> implements ViewLifecycle, DisposeListener {

	private final T controller;

	private final Shell shell;

	private final Composite content;

	private final FooterPane mainPanel;

	/** Status line, made the first time a status is shown. */
	private CLabel statusLabel;

	/** Status set since the last validate, shown by it. */
	private MessageSeverity statusSeverity;

	private String statusMessage;

	public ShellWindow(Shell parent, T controller) {
		this.controller = controller;
		shell = createShell(parent, controller, getStyle());
		shell.setData(this);
		content = new Composite(shell, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		populateContent(content, controller);
		mainPanel = createMainPanel(shell, controller.getDialogInfo());
		controller.setListener(this);
		shell.addDisposeListener(this);
		initialize();
	}

	protected int getStyle() {
		return SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM;
	}

	protected Shell createShell(Shell parent, T controller, int style) {
		Shell result = new Shell(parent, style);
		result.setText(controller.getTitle());
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		result.setLayout(layout);
		return result;
	}

	protected abstract void populateContent(Composite content, T controller);

	/**
	 * The footer runs waitForCompletion before OK closes the window, and onLoad before Cancel does.
	 */
	protected FooterPane createMainPanel(Shell shell, FeedbackModel model) {
		FooterPane footer = new ForwardingJob(this, shell, model);
		footer.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
		return footer;
	}

	/**
	 * Info text from the footer; not shown unless overridden.
	 */
	protected void onMessage(String message) {
	}

	/**
	 * Called once the window is built; does nothing unless overridden.
	 */
	protected void initialize() {
	}

	/**
	 * Called after the window is built and packed, before it is shown; does nothing unless
	 * overridden.
	 */
	protected void suspendLayout() {
	}

	/**
	 * Sets the status the next validate shows.
	 */
	protected void setStatus(MessageSeverity severity, String message) {
		statusSeverity = severity;
		statusMessage = message;
	}

	/**
	 * Shows the status set since the last call, or clears the status line when none was set.
	 */
	protected void validate() {
		MessageSeverity severity = statusSeverity;
		String message = statusMessage;
		statusSeverity = null;
		statusMessage = null;
		if (severity == null && statusLabel == null) {
			return;
		}
		if (statusLabel == null) {
			statusLabel = WidgetFactory.createCLabel(shell, "");
			if (mainPanel != null) {
				statusLabel.moveAbove(mainPanel);
			}
		}
		if (severity == null) {
			statusLabel.setImage(null);
			statusLabel.setText("");
		} else {
			statusLabel.setImage(shell.getDisplay().getSystemImage(
					severity == MessageSeverity.ERROR ? SWT.ICON_ERROR : SWT.ICON_WARNING));
			statusLabel.setText(message == null ? "" : message);
		}
		shell.layout();
	}

	/**
	 * The OK action. A FeedbackException keeps the window open.
	 */
	protected void waitForCompletion() throws FeedbackException, InterruptedException {
	}

	/**
	 * The Cancel action.
	 */
	protected void onLoad() throws FeedbackException {
	}

	public T getController() {
		return controller;
	}

	public Shell getShell() {
		return shell;
	}

	public Control getControl() {
		return shell;
	}

	public Display getDisplay() {
		return shell.getDisplay();
	}

	public FooterPane getMainPanel() {
		return mainPanel;
	}

	public Composite getContentComposite() {
		return content;
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}

	/**
	 * True once the window was closed through OK.
	 */
	public boolean isConfirmed() {
		return mainPanel.isClosed();
	}

	/**
	 * Called when the controller changed; the buttons follow its state.
	 */
	public void refreshContent() {
		mainPanel.updateButtons();
	}

	/**
	 * Shows the window and runs the event loop until it is closed.
	 */
	public void open() {
		shell.pack();
		suspendLayout();
		shell.open();
		WidgetFactory.runUntilDisposed(shell);
	}

	/**
	 * Runs the event loop until the window is closed; returns at once if it already is.
	 */
	public void waitForClose() {
		WidgetFactory.runUntilDisposed(shell);
	}

	public void dispose() {
		if (!shell.isDisposed()) {
			shell.dispose();
		}
	}

	public void deactivate() {
		shell.setEnabled(false);
	}

	public void activate() {
		shell.setEnabled(true);
		shell.setActive();
	}

	public void widgetDisposed(DisposeEvent e) {
		mainPanel.onCancel();
		controller.clearListener();
		controller.disposeImages();
	}
}
