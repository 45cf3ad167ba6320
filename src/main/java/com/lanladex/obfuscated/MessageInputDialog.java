// Window of a MessageDialogModel (DialogHolder.showDialog, askText): its message and one text field; the model's format check is shown as the status and keeps OK from accepting a wrong text.
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MessageInputDialog extends ShellWindow<MessageDialogModel> implements ModifyListener {

	Text inputText;

	public MessageInputDialog(Shell parent, MessageDialogModel model) {
		super(parent, model);
	}

	@Override
	protected void populateContent(Composite content, MessageDialogModel model) {
		content.setLayout(new GridLayout(1, false));
		if (model.getMessage() != null) {
			Label label = WidgetFactory.createWrappingLabel(content, WidgetFactory.escapeMnemonic(model.getMessage()));
			((GridData) label.getLayoutData()).widthHint = 350;
		}
		// A hidden text (a password) is typed without echo.
		inputText = WidgetFactory.createText(content, SWT.BORDER | (model.isHidden() ? SWT.PASSWORD : SWT.NONE));
		inputText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		inputText.setText(model.getDefaultText());
		inputText.selectAll();
		inputText.addModifyListener(this);
	}

	public void modifyText(ModifyEvent e) {
		String error = getController().format(inputText.getText());
		if (error != null) {
			setStatus(MessageSeverity.ERROR, error);
		}
		validate();
	}

	/**
	 * OK hands the text to the model; a text the model rejects keeps the window open.
	 */
	@Override
	protected void waitForCompletion() throws FeedbackException, InterruptedException {
		String error = getController().format(inputText.getText());
		if (error != null) {
			throw new FeedbackException(error, false);
		}
		getController().setResult(inputText.getText(), true);
	}
}
