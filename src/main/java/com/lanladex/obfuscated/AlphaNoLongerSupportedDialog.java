/*
 * Dialog telling the user that an alpha installation is no longer supported and asking them to get
 * the beta from the website, with only a Close label.
 */
package com.lanladex.obfuscated;

public class AlphaNoLongerSupportedDialog extends AbstractDialog {

	public AlphaNoLongerSupportedDialog() {
		super(new FeedbackModel("", "Close")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public DialogDescription getHeader() {
		return new DialogDescription(
				"Alpha setup no longer supported", "You are still using an alpha installation. Please get the beta from our website.");
	}

	@Override
	public String getTitle() {
		return "Please Update Storvia"; //$NON-NLS-1$
	}
}
