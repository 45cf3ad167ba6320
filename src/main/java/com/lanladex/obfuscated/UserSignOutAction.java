package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.List;

public class UserSignOutAction extends MenuAction {

	@Override
	public MenuAction initFacade(final MainWindow shell,
			final ActionContext context) {
		return initWithName(shell, ActionFactory2.USER_SIGN_IN_OUT, context);
	}

	@Override
	protected void performAction(final Selection item, final int mod)
			throws InterruptedException {
		// Signing out only proceeds when no files are open; if the user declines, nothing changes.
		if (ClientSession2.getSearchEngine().isLoggedIn()) {
			if (FacadeApplication.confirmNoOpenFiles()) {
				try {
					// lets the catch below compile
					if (false) {
						// This never runs; it only makes the catch of the checked exception legal.
						throw (ItemEmptyException) null;
					}
					ClientSession2.getSearchEngine().logout();
				} catch (ItemEmptyException e) {
					System.err.println("device login hack");
				}
				// the open windows let go of the account signed out now, not at the next sign-in
				for (MainWindow window : (List<MainWindow>) FacadeApplication.getMainWindow().getItems()) {
					window.dropAccount();
				}
				// show the login dialog again after signing out
				FacadeApplication.getMainWindow().showLogin(null, false);
			}
		} else {
			FacadeApplication.getMainWindow().showLogin(null, false);
		}
	}

	@Override
	public String getName() {
		// The name shows the current login state, so it falls back to the default until the
		// application is ready.
		if (FacadeApplication.isReady()) {
			if (ClientSession2.getSearchEngine().isLoggedIn()) {
				return LocalizedMessages.getString("UserSignOutAction.1"); //$NON-NLS-1$
			} else {
				return LocalizedMessages.getString("UserSignOutAction.2"); //$NON-NLS-1$
			}
		} else {
			return super.getName();
		}

	}
}
