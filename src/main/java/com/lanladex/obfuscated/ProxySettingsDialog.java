package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Window for the internet proxy settings: a switch to use a proxy, its host, port, user and
 * password. OK stores them through the facade.
 */
public class ProxySettingsDialog extends ShellWindow<InternetProxyPropertiesFacade> {

	Button enabledCheck;
	private Text hostText;
	private Text portText;
	private Text userText;
	private Text passwordText;

	public ProxySettingsDialog(Shell parent, InternetProxyPropertiesFacade settings) {
		super(parent, settings);
	}

	@Override
	protected void populateContent(Composite content, InternetProxyPropertiesFacade settings) {
		content.setLayout(new GridLayout());
		WidgetFactory.createWrappingLabel(content, settings.getDescription());
		Group group = WidgetFactory.createGroup(content, settings.getSettingsLabel());
		group.setLayout(new GridLayout(2, false));
		enabledCheck = WidgetFactory.createNamedButton(group, settings.getUseProxyLabel(), SWT.CHECK);
		enabledCheck.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		enabledCheck.setSelection(settings.isProxyEnabled());
		enabledCheck.addSelectionListener(new ButtonListener(this));
		hostText = WidgetFactory.createLabeledTextSpan(group, settings.getHostLabel(), settings.getProxyHost(), 1, SWT.NONE);
		portText = WidgetFactory.createLabeledTextSpan(group, settings.getPortLabel(), settings.getProxyPort(), 1, SWT.NONE);
		userText = WidgetFactory.createLabeledTextSpan(group, settings.getUserLabel(), settings.getProxyUser(), 1, SWT.NONE);
		passwordText = WidgetFactory.createLabeledTextSpan(group, settings.getPasswordLabel(), settings.getProxyPassword(), 1, SWT.PASSWORD);
		setEnabled(settings.isProxyEnabled());
	}

	/**
	 * The address and login fields can be edited only while a proxy is to be used.
	 */
	public void setEnabled(boolean enabled) {
		hostText.setEnabled(enabled);
		portText.setEnabled(enabled);
		userText.setEnabled(enabled);
		passwordText.setEnabled(enabled);
	}

	@Override
	protected void waitForCompletion() throws FeedbackException {
		getController().saveSettings(enabledCheck.getSelection(), hostText.getText(), portText.getText(),
				userText.getText(), passwordText.getText());
	}
}
