/*
 * Adapts a ClientSession to ItemCollectionView and routes notification operations to the
 * NotificationIndex snapshot held by a SessionHolder2. Most methods absorb NotLoggedInException:
 * queries return false or 0, and updates do nothing. getFocusedItem and setNotificationSettings
 * rethrow it as NotLoggedInModelException. Settings are read from the logged-in user and, when
 * they change, saved and synced back into the holder.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.service.model.NotLoggedInModelException;

public class SessionFacade implements ItemCollectionView {

	private SessionHolder2 sessionHolder;
	
	public SessionFacade(ClientSession session) {
		this.sessionHolder = new SessionHolder2(session);
	}

	/**
	 * When not logged in, there are no notifications.
	 */
	public boolean isEnabled() {
		// Returns true unconditionally; the logged-out case is handled in each of the other
		// methods.
		return true;
	}

	public boolean hasNotifications() {
		try {
			return getNotificationIndex().isNotEmpty();
		} catch (NotLoggedInException e) {
			return false;
		}
	}
	
	private NotificationIndex getNotificationIndex() throws NotLoggedInException {
		// The snapshot is fetched again on every call, so each operation sees the current login
		// state.
		return sessionHolder.getSnapshot();
	}

	public int getItemCount() {
		try {
			return getNotificationIndex().size();
		} catch (NotLoggedInException e) {
			return 0;
		}
	}

	public void addElement(KeyKey key, ElementKey elementKey) {
		try {
			// When not logged in, the call is dropped without notice.
			getNotificationIndex().sendNotifications(key, elementKey);
		} catch (NotLoggedInException e) {
		}
	}

	public void addEntry(ItemListHandler cl) {
		sessionHolder.addListener(cl);
	}

	public void removeEntry(ItemListHandler listener) {
		sessionHolder.removeListener(listener);
	}

	public void setSelected(ElementKey key, boolean selected) {
		try {
			// The selection flag goes straight to removeByKey.
			getNotificationIndex().removeByKey(key, selected);
		} catch (NotLoggedInException e) {
		}
	}

	public NotificationSettings getNotificationSettings() throws NotLoggedInModelException {
		return ClientSession2.getLoggedInUser().getNotificationSettings();
	}

	public void setNotificationSettings(NotificationSettings selected) throws NotLoggedInModelException {
		BackupElement session = ClientSession2.getLoggedInUser();

		// Settings equal to the current ones skip the save and the sync.
		if (!getNotificationSettings().equals(selected)) {
			try {
				// save throws NotLoggedInException undeclared; this lets it be caught
				if (false) {
					throw (NotLoggedInException) null;
				}
				session.getSettings().setSettings(selected);
				// The settings are applied, then saved, and the holder is synced only after the
				// save succeeds.
				session.save();
				sessionHolder.sync();
			} catch (NotLoggedInException e1) {
				throw new NotLoggedInModelException(e1);
			}
		}
	}

	public void clearSelection() {
		try {
			getNotificationIndex().reset();
		} catch (NotLoggedInException e) {
		}
	}

	public NotificationIndex getFocusedItem() throws NotLoggedInModelException {
		try {
			return sessionHolder.getSnapshot();
		} catch (NotLoggedInException e) {
			throw new NotLoggedInModelException(e);
		}
	}

	public void updateElement(ElementKey key, ActionHandle access, boolean propagate, boolean forceScheduling) {
		try {
			getNotificationIndex().remove(key, access, propagate, forceScheduling);
		} catch (NotLoggedInException e) {
		}
	}

}
