/*
 * Lets the user pick a mail provider and then opens a login page with a grant-access panel for the
 * matching contact importer. populateContent builds the provider combo through populateProvider,
 * and waitForCompletion later reads its selection, so the combo must exist before completion runs.
 * The failed flag is set when login is not confirmed or when an OAuth or SWT error is shown as
 * feedback, and it makes isConfirmed return false even when the base dialog confirmed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.scribe.exceptions.OAuthException;

/**
 * Dialog for choosing a mail provider for contact import. Index 0 is Gmail and index 1 is Yahoo,
 * and the order must match the combo items.
 */
public class EmailProviderDialog extends ShellWindow {


	private Combo providerCombo;
	private boolean failed;

	public EmailProviderDialog(Shell parent, EmailContactImportPage ep) {
		super(parent  , ep);
		// The base constructor runs first, so the OK button exists when its label is replaced
		// here.
		getMainPanel().getOkButton().setText(LocalizedMessages.getString("IDialogMessages.4"));
	}

	/**
	 * Lays the area out as one column, with the wrapping label above the combo, sized by a 350
	 * width hint and a 100 height hint.
	 */
	protected void populateProvider(Composite main,final EmailContactImportPage ep) {
		Composite c= main;
		GridLayout	gl	=	new GridLayout(1,false);
		gl.verticalSpacing = 20;
		c.setLayout(gl);		
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		((GridData) c.getLayoutData()).widthHint = 350;
		((GridData) c.getLayoutData()).heightHint = 100;
		
		Label label = new Label(c,SWT.WRAP);
		label.setText(LocalizedMessages.getString("EmailServicePopup.selectProvider"));
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		providerCombo = new Combo(c,SWT.DROP_DOWN|SWT.READ_ONLY);		
		providerCombo.setFont(FontCache.getInstance().getSystemFont());
		providerCombo.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,1,1));
		
		
		providerCombo.add("Gmail");
		providerCombo.add("Yahoo! Mail");
		// Preselecting index 0 makes Gmail the default, so a selection always exists when
		// waitForCompletion reads it.
		providerCombo.select(0);
	}
	
	
	@Override
	protected void waitForCompletion()
	{
		try {
			ContactSource cs = null;
			// The combo is read-only with index 0 selected, so cs is always one of these two
			// importers.
			if(providerCombo.getSelectionIndex()==0)
			{
				cs = new GoogleContactsImporter();
			}
			else if(providerCombo.getSelectionIndex()==1)
			{
				cs = new YahooContactImporter();
			}

			LoginPage loginPage = new LoginPage(getShell(), new GrantAccessPanel(cs, (EmailContactImportPage) getController()));
			loginPage.open();
			loginPage.dispose();
			// Cancelling login counts as a failure, so isConfirmed returns false.
			failed = !loginPage.isConfirmed();
		} catch ( OAuthException em) {
			// Each error path shows a feedback dialog, disposes it once closed, and then records
			// the failure.
			FeedbackDialog fb = new FeedbackDialog(getControl().getShell(),new FeedbackException(LocalizedMessages.getString("EmailServicePopup.oauthError"), em));
			fb.open();
			fb.dispose();
			failed = true;
		} catch (SWTError e) {
			FeedbackDialog fb = new FeedbackDialog(getControl().getShell(),new FeedbackException(LocalizedMessages.getString("EmailServicePopup.swtError"), false));
			fb.open();
			fb.dispose();
			failed = true;
		}
	}
	@Override
	public boolean isConfirmed() {
		// Returns true only when the base dialog confirmed and no failure was recorded.
		if(!super.isConfirmed() || failed) return false;
		return true;
	}
	
	@Override
	protected void populateContent(Composite main, AbstractDialog dialog) {
		populateProvider(main,(EmailContactImportPage) dialog);
	}
	
	
	
}
