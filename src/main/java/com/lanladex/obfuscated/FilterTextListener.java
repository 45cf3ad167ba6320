package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Helper modify listener of the promo code text control. Updates the redeem button whenever the
 * text changes.
 */
class FilterTextListener implements ModifyListener {
	final PromoCodeRedeemPage owner;

	FilterTextListener(PromoCodeRedeemPage owner) {
		this.owner = owner;
	}

	/**
	 * Fires on every text change, including the clearing done after a redeem.
	 */
	public void modifyText(ModifyEvent e) {
		owner.updateRedeemButton();
	}
}
