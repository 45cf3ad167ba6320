package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

class LoginCheckRunnable implements Runnable {
	LoginCheckRunnable(FavoriteMouseListener favoriteMouseListener) {
		panel = favoriteMouseListener;
	}

	/**
	 * Toggles subscription of the pending file after making sure the user is logged in.
	 */
	public void run() {
		if (!this.panel.owner.isDisposed()) {
			if (this.panel.pendingFile != null)
				try {
					// Read before ensureLoggedIn: unsubscribe happens only if the user was already
					// logged in, so a login prompted by this click cannot also unsubscribe.
					boolean isLoggedIn = ClientSession2.getSearchEngine().isLoggedIn();
					FacadeApplication.getInstance().ensureLoggedIn(this.panel.owner.getShell());
					if (!this.panel.pendingFile.getEntry().isSubscribed()) {
						this.panel.pendingFile.getEntry().subscribe();
					} else if (isLoggedIn) {
						this.panel.pendingFile.getEntry().unsubscribe();
					}
				} catch (NotLoggedInModelException e) {
					// Ignore
				} catch (ItemEmptyException e) {
					this.panel.pendingFile.getHost().getMainFacade().showError(new FeedbackException(e));

				}
		}
	}

	final FavoriteMouseListener panel;
}
