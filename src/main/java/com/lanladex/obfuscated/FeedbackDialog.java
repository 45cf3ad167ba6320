package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The window that shows a problem to the user: an error icon, the message and a footer with the
 * report (and, for connection problems, proxy settings) link and the option to ignore this kind
 * of problem from now on.
 */
public class FeedbackDialog extends ShellWindow<ExceptionBase> {

	/**
	 * The style a constructor asked for, read by getStyle while the base class builds the shell.
	 */
	private static final ThreadLocal<Integer> requestedStyle = new ThreadLocal<Integer>();

	/** the message; callers may listen to it. */
	Text messageText;

	public FeedbackDialog(Shell parent, FeedbackException problem) {
		this(parent, new ExceptionBase(problem));
	}

	public FeedbackDialog(Shell parent, FeedbackException problem, int style) {
		this(parent, new ExceptionBase(problem), style);
	}

	public FeedbackDialog(Shell parent, ExceptionBase model) {
		super(parent, model);
	}

	public FeedbackDialog(Shell parent, ExceptionBase model, int style) {
		super(parent, withStyle(model, style));
	}

	private static ExceptionBase withStyle(ExceptionBase model, int style) {
		requestedStyle.set(Integer.valueOf(style));
		return model;
	}

	@Override
	protected int getStyle() {
		Integer style = requestedStyle.get();
		requestedStyle.remove();
		return style == null ? super.getStyle() : style.intValue();
	}

	@Override
	protected void populateContent(Composite content, ExceptionBase model) {
		createContents(content, model);
	}

	/**
	 * The error icon next to the message.
	 */
	protected void createContents(Composite content, ExceptionBase model) {
		content.setLayout(new GridLayout(2, false));
		WidgetFactory.createImageLabel(content, model.getErrorIcon().getImage())
				.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
		messageText = WidgetFactory.createText(content, SWT.READ_ONLY | SWT.MULTI | SWT.WRAP);
		messageText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		((GridData) messageText.getLayoutData()).widthHint = 400;
		messageText.setBackground(content.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		messageText.setText(model.getMessageText() == null ? "" : model.getMessageText());
	}

	/**
	 * Shows the current message, which grows when further problems are merged in.
	 */
	@Override
	public void refreshContent() {
		if (messageText != null && !messageText.isDisposed()) {
			String text = getController().getMessageText();
			messageText.setText(text == null ? "" : text);
		}
		super.refreshContent();
	}

	/**
	 * The footer passes the links of the model's help text to onMessage.
	 */
	@Override
	protected FooterPane createMainPanel(Shell shell, FeedbackModel model) {
		FooterPane footer = new ForwardingJob(this, shell, model);
		footer.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
		return footer;
	}

	/**
	 * OK: a ticked ignore option stops this kind of problem from being shown again.
	 */
	@Override
	protected void waitForCompletion() throws FeedbackException, InterruptedException {
		getController().ignoreFeedback(((IgnoreOptionPanel) getMainPanel()).isIgnore());
	}

	/**
	 * A link in the footer: "report" opens the error report, "proxy" the proxy settings.
	 */
	protected void onMessage(String key) {
		if ("report".equals(key)) {
			new ReportErrorDialog(getShell(), getController().createReport()).open();
		} else if ("proxy".equals(key)) {
			new ProxySettingsDialog(getShell(), getController().createConnectionInfo()).open();
		}
	}
}
