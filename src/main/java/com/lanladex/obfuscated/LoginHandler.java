/*
 * Logs a user in by name and password, and refuses if a session already exists. login looks the
 * name up in the registry. If the entry is missing or has no own key, it creates and registers a
 * BackupElement through a blocking key request. It then loads the share group from the
 * transactional cache and starts the session. If the group has not arrived yet or cannot be
 * decrypted, it retries through loginFallback, which does a second cache lookup with findEntry.
 * Expected failures are mapped to FeedbackException or LoginFeedbackException with a localized
 * message.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.exception.LoginFeedbackException;
import com.lanladex.domain.identity.AlreadyLoggedInException;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNotYetArrivedException;
import com.lanladex.domain.meta.exception.ElementReceptionFailedException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.rmi.exception.SerializableException;

import java.io.IOException;

public class LoginHandler {

	private RequestHandler requestHandler;
	private ElementRegistry2 registry;
	private SessionManager sessionManager;
	private ObjectList objects;

	public LoginHandler(ObjectList objects, RequestHandler requestHandler,
			SessionManager sessionManager, ElementRegistry2 registry) {
		this.requestHandler = requestHandler;
		this.registry = registry;
		this.sessionManager = sessionManager;
		this.objects = objects;
	}

	public BackupElement login(ElementListener listener, String name,
			String password) throws FeedbackException, AlreadyLoggedInException {
		try {
			// getCurrentElement throws NotLoggedInException undeclared; this lets it be caught
			if (false) {
				throw (NotLoggedInException) null;
			}
			// A session exists whenever getCurrentElement returns normally, so the actual login
			// path runs only inside the NotLoggedInException handler.
			BackupElement current = sessionManager.getCurrentElement();
			throw new FeedbackException(LocalizedMessages.getString(
					"Error.Logor.LoggedIn", current.getName()));
		} catch (NotLoggedInException nLI) {
			BackupElement element = registry.getEntry(name);
			// incomplete registry entries are recreated
			if (element != null && element.getOwnKey() == null)
				element = null;
			try {
				if (element == null) {
					// The new element is registered before the share group is fetched, so it stays
					// in the registry even if that fetch fails below.
					element = createBackupElement(name);
					registry.addEntry(element);
				}
				try {
					// ElementNotYetArrivedException and ElementUndecryptableException from here
					// both fall back to loginFallback; other element errors go to the outer catch
					// clauses.
					FolderElement group = fetchShareGroup(element, password);
					MachineId machineId = DataApplication
							.getCurrentFrontend().getMachineId();
					sessionManager.login(objects, listener, element, group,
							machineId, requestHandler);
					return element;
				} catch (ElementNotYetArrivedException e) {
					try {
						// loginFallback throws ElementReceptionFailedException undeclared; this lets it be caught
						if (false) {
							throw (ElementReceptionFailedException) null;
						}
						loginFallback(listener, element, password);
					} catch (ElementReceptionFailedException e1) {
						throw new FeedbackException(LocalizedMessages
								.getString("Error.Logor.2"), e1);
					}
				} catch (ElementUndecryptableException e) {
					try {
						// loginFallback throws ElementReceptionFailedException undeclared; this lets it be caught
						if (false) {
							throw (ElementReceptionFailedException) null;
						}
						loginFallback(listener, element, password);
					} catch (ElementReceptionFailedException e1) {
						// Unlike the not-yet-arrived branch, this failure drops the cause and
						// raises LoginFeedbackException with false.
						throw new LoginFeedbackException(LocalizedMessages
								.getString("Error.Logor.3"), false);
					}
				}
				// Reached only after a fallback login succeeds; the normal path returns earlier.
				return element;
			} catch (ElementDeletedException e) {
				// The flag is true here, as in the unresolved-name and invalid-name cases of
				// createBackupElement, while the undecryption failures pass false.
				throw new LoginFeedbackException(LocalizedMessages.getString("Error.Logor.4"),
						true);
			} catch (ElementException e) {
				throw new FeedbackException(LocalizedMessages.getString("Error.Logor.6"), e);
			}
		}
	}

	/**
	 * Asks the request handler for the keys of the name and blocks until they arrive; a null
	 * target means the name could not be resolved.
	 */
	private BackupElement createBackupElement(String name)
			throws FeedbackException {
		try {
			// The target serves both as the submission handle and as the holder of the result:
			// fetch returns the key and getTarget returns the resolved target.
			ElementTarget target = new ElementTarget(this);
			requestHandler.submit(target, name);
			ElementKey key = (ElementKey) target.fetch();
			if (target.getTarget() == null) {
				throw new LoginFeedbackException(LocalizedMessages.getString("Error.Logor.1"),
						true);
			}
			return new BackupElement(name, target.getTarget(), key);
		} catch (InvalidFileNameException e) {
			throw new LoginFeedbackException(LocalizedMessages.getString("Error.Logor.5"), true);
		} catch (SerializableException e) {
			// SerializableException is rethrown unchecked, instead of being mapped to a localized
			// message as the IOException case is.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new FeedbackException(LocalizedMessages.getString("Error.Logor.0"), e);
		}
	}

	/**
	 * Starts the session the same way as the main path in login, but takes the share group from
	 * fetchShareGroupSilently. Only ElementUndecryptableException is converted here, into a
	 * LoginFeedbackException with false.
	 */
	private void loginFallback(ElementListener listener,
			BackupElement element, String password)
			throws LoginFeedbackException, AlreadyLoggedInException {
		try {
			// fetchShareGroupSilently throws ElementUndecryptableException undeclared; this lets it be caught
			if (false) {
				throw (ElementUndecryptableException) null;
			}
			FolderElement group = fetchShareGroupSilently(element, password);
			MachineId machineId = DataApplication
					.getCurrentFrontend().getMachineId();
			sessionManager.login(objects, listener, element, group, machineId,
					requestHandler);
		} catch (ElementUndecryptableException e1) {
			throw new LoginFeedbackException(LocalizedMessages.getString("Error.Logor.5"),
					false);
		}
	}

	/**
	 * The cache key pairs the element key with its own key; this is why login recreates registry
	 * entries whose own key is null.
	 */
	private FolderElement fetchShareGroup(BackupElement element, String password) throws ElementException, ElementDeletedException {
		LoginCredentials credentials = new LoginCredentials(element.getKey(),
				element.getName(), password);
		return (FolderElement) AppContext.getSession()
				.getTransactionalCache().getEntry(credentials,
						new KeyKey(element.getKey(), element.getOwnKey()));
	}

	/**
	 * Same credentials and cache key as fetchShareGroup, but looked up through findEntry with true
	 * as the last argument and with no declared exceptions.
	 */
	private FolderElement fetchShareGroupSilently(BackupElement element,
			String password) {
		LoginCredentials credentials = new LoginCredentials(element.getKey(),
				element.getName(), password);
		return (FolderElement) AppContext.getSession()
				.getTransactionalCache().findEntry(credentials,
						new KeyKey(element.getKey(), element.getOwnKey()), true);
	}

}
