/*
 * Dialog that asks for a password for the item at a NamePath and uses the path's last segment in
 * its title. setPassword stores the typed text as a Password and turns an
 * InvalidSecretKeyException into a FeedbackException. getPassword must come after it: with no
 * stored password it throws TaskAbortedException, so a prompt left without a password reads as
 * aborted.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.security.exception.InvalidSecretKeyException;
import com.lanladex.common.tools.TaskAbortedException;

public class PasswordPromptFacade extends AbstractDialog {

	private NamePath path;
	private Password defaultKey;
	private Password enteredKey;

	public PasswordPromptFacade(NamePath np, Password defaultKey) {
		this.path = np;
		this.defaultKey = defaultKey;
		
		getDialogInfo().setHint(ButtonImages.getDefaultImage());
	}

	@Override
	public DialogDescription getHeader() {
		return null;
	}

	public String getTitle() {
		return LocalizedMessages.getString("AccessControl.password.title2", path.last());
	}

	public void setPassword(String text) throws FeedbackException {
		try {
			enteredKey = new Password(text, true);
		} catch (InvalidSecretKeyException e1) {
			throw new FeedbackException(e1);
		}
	}
	
	public Password getPassword() throws TaskAbortedException {
		if (enteredKey == null)
			throw new TaskAbortedException();
		return enteredKey;
	}

	public String getDefaultText() {
		// A missing default shows as an empty field.
		return defaultKey == null ? "" : defaultKey.toString();  //$NON-NLS-1$
	}

	public String decryptText(String text) {
		try {
			// Builds the URL from the typed password; text that is not a valid key falls back to
			// the default password, which may be null.
			return InstallConfig.buildUrl(path, new Password(text, true), false);
		} catch (InvalidSecretKeyException e2) {
			return InstallConfig.buildUrl(path, defaultKey, false);
		}
	}
	
	public String getMessage() {
		return LocalizedMessages.getString("AccessControl.password.msg2");
	}
}
