/*
 * On a redeem click, submits the promo code text to the voucher model while a wait cursor shows.
 * It then clears the field, refills the page table and the total label, and shows a success
 * message when a response comes back that is not active. A FeedbackException is shown in a
 * FeedbackDialog.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Helper class to handle selection events.
 */
class RedeemVoucherSelectionListener extends SelectionAdapter {
	final PromoCodeRedeemPage owner;
	private final BuyingPreferencesModel voucher;

	RedeemVoucherSelectionListener(PromoCodeRedeemPage owner, BuyingPreferencesModel voucher) {
		this.owner = owner;
		this.voucher = voucher;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			// redeemCode throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			WidgetFactory.showWaitCursor(owner.redeemButton.getShell());
			try {
				BaseDataMessage response = voucher.redeemCode(owner.promoCodeText.getText());
				owner.promoCodeText.setText("");
				owner.fillTable(voucher, owner.contentComposite);
				owner.statusLabel.setText(voucher.getTotalText());
				// A null or active response still refreshes the page but shows no success message.
				if(response != null && !response.isActive()) {
					FacadeApplication.getMainWindow().showMessage(owner.redeemButton.getShell(), LocalizedMessages.getString("Buying.redeem.success.title"), LocalizedMessages.getString("Buying.redeem.success.text", voucher.getTotalSpaceText()));
				}
			}
			finally {
				// Because of the finally, the wait cursor is cleared even when redeemCode or the
				// refresh throws, so a failure never leaves the shell stuck in the wait state.
				WidgetFactory.clearWaitCursor(owner.redeemButton.getShell());
			}
		}
		catch (InterruptedException e1) {
			Thread.currentThread().interrupt();
		}
		catch (FeedbackException ee) {
			new FeedbackDialog(owner.redeemButton.getShell(), ee).open();
		}
	}
}
