/*
 * Toggles the subscription of the listener's pending file while the owner widget is not disposed.
 * It ensures the user is logged in first, subscribes when the file is not yet subscribed, and
 * unsubscribes only if the user was logged in before this run. A not-logged-in failure is ignored,
 * and an empty item is shown as an error on the main facade.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

class LoginCheckRunnable implements Runnable {
	LoginCheckRunnable(FavoriteMouseListener favoriteMouseListener) {
		listener = favoriteMouseListener;
	}

	public void run() {
		if (!this.listener.owner.isDisposed()) {
			if (this.listener.pendingFile != null)
				try {
					// Read before ensureLoggedIn so that a login made during this run can only
					// subscribe, never unsubscribe.
					boolean isLoggedIn = ClientSession2.getSearchEngine().isLoggedIn();
					FacadeApplication.getInstance().ensureLoggedIn(this.listener.owner.getShell());
					if (!this.listener.pendingFile.getEntry().isSubscribed()) {
						this.listener.pendingFile.getEntry().subscribe();
					} else if (isLoggedIn) {
						this.listener.pendingFile.getEntry().unsubscribe();
					}
				} catch (NotLoggedInModelException e) {
					// Ignore
				} catch (ItemEmptyException e) {
					this.listener.pendingFile.getHost().getMainFacade().showError(new FeedbackException(e));

				}
		}
	}

	final FavoriteMouseListener listener;
}
