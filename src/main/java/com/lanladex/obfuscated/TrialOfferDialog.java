package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Window of the Pro trial offer (a TrialDialog, from the promo panel and the backup panel's
 * upgrade button): the dialog's header in bold above its text; its OK button opens the Pro
 * features page in the browser, where the account takes the trial.
 */
public class TrialOfferDialog extends ShellWindow<TrialDialog> {

	public TrialOfferDialog(Shell parent, TrialDialog dialog) {
		super(parent, dialog);
	}

	@Override
	protected void populateContent(Composite content, TrialDialog dialog) {
		content.setLayout(new GridLayout(1, false));
		DialogDescription header = dialog.getHeader();
		Label title = WidgetFactory.createEmphasisLabel(content, header.getTitle(), true);
		title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Label text = WidgetFactory.createWrappingLabel(content, WidgetFactory.escapeMnemonic(header.getSubtitle()));
		((GridData) text.getLayoutData()).widthHint = 400;
	}

	@Override
	protected void waitForCompletion() {
		FacadeApplication.getService(IconCache.class).loadImage(getDisplay(), ButtonImages.getFeaturesUrl(), false);
	}
}
