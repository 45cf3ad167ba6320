package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives access to the notifications of a single element.
 */
public class ElementNotifier
{

    private ElementKey key;

    /**
     * @param key the key of the element
     */
    public ElementNotifier(ElementKey key)
    {
        this.key = key;
    }

    /**
     * @return the notification index
     * @throws NotLoggedInModelException
     */
    private NotificationIndex getNotificationIndex() throws NotLoggedInModelException
    {
        return ClientSession2.getClientSession().getTransferManager().getFocusedItem();
    }

    /**
     * @return the notifications for the key
     * @throws NotLoggedInModelException
     */
    private ActionHandle[] getNotificationsForKey() throws NotLoggedInModelException
    {
        // Returns primary and prefix notifications together, or null if the key has neither.
        return getNotificationIndex().getNotifications(this.key);
    }

    /**
     * @param notification
     * @param removeChildNotifications
     * @param globalOnly
     * @return true if a notification was removed
     * @throws NotLoggedInModelException
     */
    public boolean removeNotification(ActionHandle notification, boolean removeChildNotifications,
        boolean globalOnly)
        throws NotLoggedInModelException
    {
        return getNotificationIndex().remove(this.key, notification, removeChildNotifications,
            globalOnly);
    }

    /**
     * @return true iff notifications for that element exist
     * @throws NotLoggedInModelException
     */
    public boolean hasNotifications() throws NotLoggedInModelException
    {
        return getNotificationIndex().hasNotifications(this.key);
    }

    /**
     * Passes the notifications of the element to the folder node.
     * 
     * @param tableFolderNode
     */
    public void dispatchNotifications(ContextItem tableFolderNode)
    {
        // Without a login, or when the folder reports ItemEmptyException, nothing is dispatched.
        try {
            final ActionHandle[] notifications = getNotificationsForKey();
            if (notifications != null) {
                ListBatchConsumer consumer = new ListBatchConsumer(this, tableFolderNode,
                    notifications);
                tableFolderNode.watchChanges(false, consumer);
            }

        }
        catch (NotLoggedInModelException e) {
        }
        catch (ItemEmptyException e) {
        }
    }

    /**
     * Removes the notifications that are not reachable from the folder node.
     * 
     * @param tableFolderNode
     * @param notifications
     * @throws NotLoggedInModelException
     */
    void processNotifications(ContextItem tableFolderNode, final ActionHandle[] notifications,
        List vec)
        throws NotLoggedInModelException
    {
        // Parent links are fetched once and reused for every reachability check.
        ArrayList parentFolders = tableFolderNode.getLinks();

        List toBeRemoved = new ArrayList();
        for (int i = 0; i < notifications.length; i++) {
            ActionHandle notification = notifications[i];
            if (!notification.isReachableFrom(tableFolderNode.getKey(), vec, parentFolders)) {
                toBeRemoved.add(notification);
            }
        }
        // Only unreachable notifications are detached, in one call, so the listener is scheduled
        // once for all of them.
        if (!toBeRemoved.isEmpty()) {
            getNotificationIndex().removeNotifications((ActionHandle[]) toBeRemoved
                .toArray(new ActionHandle[toBeRemoved.size()]));
        }
    }

    /**
     * @return true iff there is a comment for that element
     */
    public boolean hasComment()
    {
        try {
            ActionHandle[] primaryNotifications = getNotificationIndex().getPrimaryNotifications(
                this.key);
            if (primaryNotifications != null) {
                ActionHandle[] copy = primaryNotifications;
                for (int i = 0; i < copy.length; i++) {
                    ActionHandle actionHandle = copy[i];
                    if (actionHandle.getStore().getType().isComment()) {
                        // comment
                        return true;
                    }
                }
            }
            // no comment
            return false;
        }
        catch (NotLoggedInModelException e) {
            return false;
        }
    }

    /**
     * @return true if this element has any notifications
     */
    public boolean isTracked()
    {
        try {
            return getNotificationIndex().getPrimaryNotifications(this.key) != null;
        }
        catch (NotLoggedInModelException e) {
            // Without a login the element is reported as untracked.
            return false;
        }
    }

}
