// Header image of ProCongratulationsPanel: a click opens the page listing the Pro features.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ProBenefitsListener extends MouseAdapter {
	final ProCongratulationsPanel owner;

	ProBenefitsListener(ProCongratulationsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		FacadeApplication.getService(IconCache.class).loadImage(owner.getDisplay(), ButtonImages.getFeaturesUrl());
	}
}
