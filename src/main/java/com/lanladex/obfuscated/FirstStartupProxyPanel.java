package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Shown when the first connection fails: offers the proxy settings, then retry (OK) or exit.
 */
public class FirstStartupProxyPanel extends ShellWindow<FirstStartupProxySettingsPage> {

	public FirstStartupProxyPanel(Shell parent, FirstStartupProxySettingsPage page) {
		super(parent, page);
	}

	@Override
	protected void populateContent(Composite content, FirstStartupProxySettingsPage page) {
		content.setLayout(new GridLayout());
		Button proxyButton = WidgetFactory.createNamedButton(content,
				LocalizedMessages.getString("InternetProxyPropertiesFacade.title"), SWT.PUSH);
		proxyButton.addSelectionListener(new OpenDialogListener(this));
	}
}
