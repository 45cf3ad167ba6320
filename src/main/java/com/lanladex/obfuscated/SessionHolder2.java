package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.NotLoggedInException;

/**
 * The notifications of the logged-in user for SessionFacade: one NotificationIndex per login,
 * kept up to date by a NotificationRefresher, and the ItemListHandler observers the index informs.
 */
class SessionHolder2 {

	private final ClientSession session;

	private final ObjectList observers = new ObjectList();

	private BackupElement account;

	private NotificationIndex index;

	private NotificationRefresher refresher;

	SessionHolder2(ClientSession session) {
		this.session = session;
	}

	/**
	 * The index of the user logged in now; a new login starts a new index (the refresher of the
	 * previous one is disposed). Throws NotLoggedInException when no one is logged in.
	 */
	synchronized NotificationIndex getSnapshot() throws NotLoggedInException {
		BackupElement user = session.getLoggedInUser();
		if (index == null || account != user) {
			if (refresher != null) {
				refresher.dispose();
			}
			NotificationIndex created = new NotificationIndex(observers);
			refresher = new NotificationRefresher(user, session.getSession(), created);
			index = created;
			account = user;
		}
		return index;
	}

	void addListener(ItemListHandler listener) {
		observers.add(listener);
	}

	void removeListener(ItemListHandler listener) {
		observers.remove(listener);
	}

	/**
	 * Asks for the notifications again, after the notification settings have changed.
	 */
	synchronized void sync() {
		if (refresher != null) {
			refresher.requestRefresh();
		}
	}
}
