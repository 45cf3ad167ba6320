/*
 * Implements ItemCollectionView without keeping any state: the add, remove, select, update and
 * settings-setter calls do nothing, and the queries report zero items, disabled and no
 * notifications. Only getNotificationSettings reads outside state, from the logged-in session
 * user.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.service.model.NotLoggedInModelException;

/**
 * Do-nothing view that still returns the session's real selection; it holds no
 * notifications.
 */
public class NullDataListener implements ItemCollectionView {

    public void removeEntry(ItemListHandler entry) {
    }

    public void setSelected(ElementKey key, boolean selected) {
    }

    public void updateElement(ElementKey key, ActionHandle element, boolean updateOverlay, boolean updatePreview) {
    }
    
    public void clearSelection() {
        
    }

    /**
     * Zero items, so loops bounded by this count never run.
     */
    public int getItemCount() {
       return 0;
    }

    public NotificationIndex getFocusedItem() {
        // A new empty index on every call, never null.
        return new NotificationIndex(new ObjectList());
    }

    /**
     * NotLoggedInModelException from getLoggedInUser passes straight to the caller.
     */
    public NotificationSettings getNotificationSettings() throws NotLoggedInModelException {
       return ClientSession2.getLoggedInUser().getNotificationSettings();
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean hasNotifications() {
        return false;
    }

    public void addElement(KeyKey parentKey, ElementKey newElement) {
        //NOP
    }

    public void addEntry(ItemListHandler entry) {
       //NOP
    }

    /**
     * The settings are dropped, so getNotificationSettings still returns the session user's own
     * settings.
     */
    public void setNotificationSettings(NotificationSettings selection) {
       //NOP
    }

}
