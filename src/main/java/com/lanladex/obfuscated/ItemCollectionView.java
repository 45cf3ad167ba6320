package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.service.model.NotLoggedInModelException;

/**
 * The user's notification store: its index of notifications, the pages listening to it, and the
 * notification settings.
 */
public interface ItemCollectionView {

	/**
	 * Whether the session keeps notifications at all (the file transfer service's store).
	 */
	boolean isEnabled();

	boolean hasNotifications();

	int getItemCount();

	void addElement(KeyKey parentKey, ElementKey elementKey);

	void addEntry(ItemListHandler entry);

	void removeEntry(ItemListHandler entry);

	void setSelected(ElementKey key, boolean selected);

	NotificationSettings getNotificationSettings() throws NotLoggedInModelException;

	void setNotificationSettings(NotificationSettings selection) throws NotLoggedInModelException;

	void clearSelection();

	NotificationIndex getFocusedItem() throws NotLoggedInModelException;

	void updateElement(ElementKey key, ActionHandle element, boolean updateOverlay, boolean updatePreview);
}
