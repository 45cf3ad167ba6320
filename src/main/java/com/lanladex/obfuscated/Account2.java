/*
 * A dialog that unlocks an ElementAccessRequest with a secret key, with a user name and password,
 * or with both. Title and header text come from LocalizedMessages, keyed by whether the request
 * can be opened by a key and whether a session is logged in. The widgets read their defaults
 * through the getters and report edits through updateInput, which keeps the valid flag and fires a
 * change only when that flag flips. submit tries the key first and falls back to the credentials.
 * The item it unlocks is stored in key, which getKey hands out afterwards.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.security.exception.InvalidSecretKeyException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.service.model.ItemEmptyException;

public class Account2 extends AbstractDialog {

	private AbstractItem key;

	private ElementAccessRequest source;

	boolean valid = false;

	public Account2(ElementAccessRequest item) {
		this.source = item;
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("LoginPasswordDialog.title", source.getPath().toString());
	}

	@Override
	public DialogDescription getHeader() {
		// Picks the message-key suffix. If a key can open the item, the suffix is ".login.key"
		// when nobody is logged in and ".key" when someone is. If no key can open it, the suffix
		// is ".login". The same suffix selects both the header and the message text.
		String type = source.canAccess() ? (isNotLoggedIn() ? ".login.key" : ".key") : ".login";
		String description = LocalizedMessages.getString("LoginPasswordDialog.header" + type, source.getPath().toString());
		String message = LocalizedMessages.getString("LoginPasswordDialog.header.msg" + type, source.getPath().toString());
		return new DialogDescription(description, message);
	}

	@Override
	public FeedbackModel createDialogInfo() {
		return new BridgeAdapter(this);
	}

	// Accessor/Mutator methods to provide data for the Login dialog's Widgets.
	public String getUserName() {
		// When no default credentials load, the user-name field starts empty.
		Message305 cred = Message305.loadDefault();
		if (cred == null) {
			return "";
		}
		return cred.getName();
	}

	public boolean isNotLoggedIn() {
		return !ClientSession2.getSearchEngine().isLoggedIn();
	}

	public boolean needsFolderKey() {
		return source.canAccess();
	}

	/**
	 * Name and password are asked for, as the header tells: for an item no key opens, and for a
	 * key item while nobody is logged in.
	 */
	public boolean needsPassword() {
		return !needsFolderKey() || isNotLoggedIn();
	}

	public void submit(String userName, String password, String secretKey, boolean shouldStore) throws FeedbackException {
		// try to login with keyfile
		FeedbackException ee = null;
		// The outer catch receives the FeedbackException rethrown from the key path, so any key
		// failure falls through to the credential login.
		try {
			try {
				// The three failure kinds are kept in ee rather than thrown, so resolveSecret gets
				// a second attempt at reading the same input.
				key = source.unlockWithPassword(new Password(secretKey, false), shouldStore);
			} catch (InvalidSecretKeyException e) {
				ee = new FeedbackException(LocalizedMessages.getString("Error.Password.invalid.msg"), false);
			} catch (ItemEmptyException e) {
				ee = new FeedbackException(LocalizedMessages.getString("Error.Password.invalid.msg"), false);
			} catch (TaskFailedException e) {
				ee = new FeedbackException(LocalizedMessages.getString("Error.Password.invalid.msg"), false);
			}
			if (ee != null) {
				try {
					// Because ee is a FeedbackException, resolveSecret rethrows ee itself when the
					// input holds no secret key.
					key = resolveSecret(secretKey, shouldStore, ee);
				} catch (InvalidSecretKeyException e) {
					throw new FeedbackException(LocalizedMessages.getString("Error.Password.invalid.msg"), false);
				} catch (ItemEmptyException e) {
					throw new FeedbackException(LocalizedMessages.getString("Error.Password.invalid.msg"), false);
				} catch (TaskFailedException e) {
					throw new FeedbackException(LocalizedMessages.getString("Error.Password.invalid.msg"), false);
				}
			}
		} catch (FeedbackException keyError) {
			// fall back to login with user name and password
			try {
				key = source.unlockWithCredentials(userName, password);
			} catch (FeedbackException loginError) {
				// If a secret key was typed, its error is reported in preference to the login
				// error. With an empty key field, the login error is thrown.
				if (secretKey.length() > 0) {
					throw keyError;
				}
				throw loginError;
			}
		}
	}

	/**
	 * Reads the input as a QueryString and unlocks with the secret key it carries. Without one, it
	 * rethrows e when e is a FeedbackException or an ItemEmptyException, and otherwise wraps e in
	 * a new FeedbackException.
	 */
	private AbstractItem resolveSecret(String password, boolean delayprompt, Exception e) throws FeedbackException, InvalidSecretKeyException, TaskFailedException,
			ItemEmptyException {
		QueryString dirInfo = new QueryString(password);
		if (dirInfo.getSecretKey() != null) {
			return source.unlockWithPassword(dirInfo.getSecretKey(), delayprompt);
		} else if (e instanceof FeedbackException) {
			throw (FeedbackException) e;
		} else if (e instanceof ItemEmptyException) {
			throw (ItemEmptyException) e;
		}
		throw new FeedbackException(e);
	}

	/**
	 * Input counts as valid when the key parses as a Password. Failing that, it is valid when
	 * UserName2 accepts the name and the password is non-empty.
	 */
	public void updateInput(String userName, String newPassword, String newSecretKey) {
		boolean newState = false;
		try {
			new Password(newSecretKey, false);
			newState = true;
		} catch (InvalidSecretKeyException e) {
			try {
				new UserName2(userName);
				newState = newPassword.length() > 0;
			} catch (InvalidFileNameException e1) {
				newState = false;
			}
		}
		// Listeners hear only transitions. For example, typing the first password character after
		// a valid name turns false into true and fires once; further characters fire nothing.
		if (valid != newState) {
			// there was a change in valid status
			valid = newState;
			fireChanged();
		}
	}

	public AbstractItem getKey() throws TaskAbortedException {
		// A null key means submit has not succeeded, so the caller sees an aborted task.
		if (key == null) {
			throw new TaskAbortedException();
		}
		return key;
	}
}
