// Window of an OfferModel (DialogHolder.showOffer): shown as an information window, its footer's OK taking the offer.
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Shell;

public class OfferDialog extends InfoDialog {

	public OfferDialog(Shell parent, OfferModel model) {
		super(parent, model);
	}
}
