package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;

/**
 * Logs in with the contract id, user name and password entered in a {@link LoginPanel}: the
 * contract's cloud box is opened with the password and shown in the main window. A failure is
 * shown in the panel's error area; the OK button is enabled again afterwards.
 */
class LoginTask implements Runnable {

	final LoginPanel panel;

	LoginTask(LoginPanel panel) {
		this.panel = panel;
	}

	public void run() {
		if (panel.isDisposed()) {
			return;
		}
		try {
			panel.clearError();
			String contractId = panel.buildContractId();

			StatusNode contractInfoNode = AppContext.getIdentity().fetch(new ProductKey(contractId));
			VersionedFileName contractInfo = (VersionedFileName) contractInfoNode.get();

			// The user name must match the contract's own name exactly, case included.
			if (!panel.usernameText.getText().equals(contractInfoNode.getOriginalName())) {
				throw new InvalidFileNameException(LocalizedMessages.getString("ConnectCloudBoxDialog.Err.UserContractMismatch"));
			}

			NamePath namePath = new NamePath(contractInfo);
			String hashedPassword = LoginPanel.digestToHex(panel.passwordText.getText());
			NamedSecretKey key = new NamedSecretKey(contractInfo, hashedPassword);

			AbstractItem item = ElementFacade.getInstance().fetchElementWithPassword(namePath, key, false, false);
			if (!(item instanceof Element3)) {
				throw new InvalidFileNameException(LocalizedMessages.getString("ConnectCloudBoxDialog.Err.NotCloudBox"));
			}
			panel.main.getContext().openContext(RecentItemsContext.createContext((Element3) item));
		} catch (Exception e) {
			panel.handleError(e);
		} finally {
			if (!panel.isDisposed()) {
				panel.updateOkEnabled();
			}
		}
	}
}
