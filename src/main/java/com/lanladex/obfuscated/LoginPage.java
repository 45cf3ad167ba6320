/*
 * Access-granting window that shows an info label above an embedded browser with JavaScript
 * enabled. Progress and location changes of the browser go to listeners built with this page. An
 * OAuthCallbackTask holding the browser is scheduled to run later. showError hands an
 * OAuthErrorPopupTask to FacadeApplication.asyncExec.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class LoginPage extends ShellWindow {
	Label infoLabel;

	public LoginPage(Shell shell, GrantAccessPanel model) {
		super(shell, model);
	}

	protected void createContents(Composite composite, GrantAccessPanel model) {
		// The casts that follow assume the parent already has GridData layout data, and they raise
		// its minimum size to 580 by 550.
		composite.setLayout(new GridLayout(1, false));
		((GridData) composite.getLayoutData()).minimumHeight = 550;
		((GridData) composite.getLayoutData()).minimumWidth = 580;
		infoLabel = WidgetFactory.createPlainLabel(composite, 0);
		infoLabel.setText(LocalizedMessages.getString("LoginFacade.13"));
		GridData griddata = new GridData(SWT.CENTER, SWT.FILL, true, false);
		griddata.verticalIndent = 5;
		infoLabel.setLayoutData(griddata);
		Browser browser = new Browser(composite, 0);
		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		browser.setJavascriptEnabled(true);
		browser.addProgressListener(new ProgressLabelListener(this,
				composite));
		browser.addLocationListener(new LocationChangeHandler(this));
		TaskScheduler.instance.scheduleLater(new OAuthCallbackTask(this,
				browser));
	}

	void showError(Throwable throwable) {
		FacadeApplication.asyncExec(new OAuthErrorPopupTask(this,
				throwable));
	}

	@Override
	protected void populateContent(Composite composite,
			AbstractDialog model) {
		// The model is cast, so this page must be built with a GrantAccessPanel.
		createContents(composite, (GrantAccessPanel) model);
	}
}
