package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Indexes notifications by element key. The last key of a notification is stored in the primary
 * index, all other keys of the notification are stored in the prefix index.
 */
public class NotificationIndex
{

    private static final Logger log = LoggerFactory.getLogger(NotificationIndex.class);

    /**
     * Maps each non-last key of a notification to all notifications that have it as a prefix; a
     * notification with keys [a, b, c] is listed under a and b.
     */
    private HashMap prefixIndex;

    /**
     * Maps each last key to its notifications; an entry exists only while it holds at least one
     * notification.
     */
    private HashMap primaryIndex;

    /**
     * Holds every indexed notification once, so adding the same notification twice is ignored.
     */
    private HashSet pendingNotifications;

    private ObjectList observers;

    private NotificationRefresher listener;

    /**
     * @param observers
     *            is used to update the observers, or null
     */
    public NotificationIndex(ObjectList observers)
    {
        this.observers = observers;

        // Fields start out empty here, so the index is usable before any call to clear.
        clear();
    }

    /**
     * Clears the contents.
     */
    public void clear()
    {
        prefixIndex = new HashMap();
        primaryIndex = new HashMap();
        pendingNotifications = new HashSet();
    }

    /**
     * Specifies the listener that should be notified
     * 
     * @param listener the listener
     */
    public void setListener(NotificationRefresher listener)
    {
        this.listener = listener;
    }

    /**
     * Adds the notifications to the index and informs the observers about the new notifications
     * and the new primary keys.
     * 
     * @param requests notifications to add, must not be null
     */
    public void addNotifications(List requests)
    {
        log.debug("Adding {} notifications", requests.size());

        ArrayList newPrimaryKeys = new ArrayList(requests.size());
        ArrayList newNotifications = new ArrayList(requests.size());

        // Only the index update is locked; observers are called afterwards, outside the lock, so
        // their callbacks cannot block other index users.
        synchronized (this) {
            for (Iterator iterator = requests.iterator(); iterator.hasNext();) {
                ActionHandle notification = (ActionHandle) iterator.next();
                if (addNotification(notification, newPrimaryKeys)) {
                    newNotifications.add(notification);
                }
            }
        }

        if (newNotifications.size() > 0 && observers != null) {
            ActionHandle[] n =
                (ActionHandle[]) newNotifications.toArray(new ActionHandle[newNotifications.size()]);
            // Observers are informed only when an observer list was given.
            for (Iterator iterator = observers.iterator(); iterator.hasNext();) {
                ItemListHandler observer = (ItemListHandler) iterator.next();
                observer.addItems(n);
            }
        }

        if (newPrimaryKeys.size() > 0 && observers != null) {
            for (Iterator iterator = observers.iterator(); iterator.hasNext();) {
                ItemListHandler observer = (ItemListHandler) iterator.next();
                observer.setItems(newPrimaryKeys);
            }
        }
    }

    /**
     * @param notification the notification to be added
     * @param newPrimaryKeys list to store the new primary keys
     * @return true if the notification is new
     */
    private synchronized boolean addNotification(ActionHandle notification,
        ArrayList newPrimaryKeys)
    {

        // A duplicate returns false before any index is touched, so each notification appears at
        // most once in each index entry.
        if (pendingNotifications.add(notification)) {

            // the new notification
            ElementKey[] keys = notification.getKeys();
            // all keys except the last one go into the prefix index
            for (int k = 0; k < keys.length - 1; k++) {
                addToIndex(prefixIndex, keys[k], notification);
            }

            // add the new last key to the primary table
            if (addToIndex(primaryIndex, notification.getLastKey(), notification)) {
                newPrimaryKeys.add(notification.getLastKey());
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Adds the value to the index using the key for access.
     * 
     * @param index
     *            a map which associates a single ElementKey with an array of ActionHandles
     * @param indexKey
     *            the ElementKey
     * @param notification
     *            the notification to be indexed
     * @return true if the key was not indexed yet or the notification is wrapped
     */
    private boolean addToIndex(HashMap index, ElementKey indexKey,
        ActionHandle notification)
    {
        ActionHandle[] cached = (ActionHandle[]) index.get(indexKey);
        if (cached == null) {
            index.put(indexKey, new ActionHandle[] {notification});
            return true;
        }
        else {
            index.put(indexKey, ArrayUtils.append(cached, notification,
                new ActionHandle[cached.length + 1]));
        }
        // Appending an unwrapped notification to an existing entry reports false, because size
        // counts unwrapped ones only once per entry.
        return notification.isWrapped();
    }

    /**
     * @return true if either the elementnotifications has incoming notifications or there are
     *         notifications for one of his subelements
     */
    public synchronized boolean hasNotifications(ElementKey key)
    {
        return (prefixIndex.containsKey(key) || primaryIndex.containsKey(key));
    }

    /**
     * @return the primary and prefix notifications of the key, or null if there are none
     */
    public synchronized ActionHandle[] getNotifications(ElementKey key)
    {
        ActionHandle[] primNotifications = (ActionHandle[]) primaryIndex
            .get(key);
        ActionHandle[] prefNotifications = (ActionHandle[]) prefixIndex
            .get(key);
        if (primNotifications == null) {
            return prefNotifications;
        }

        if (prefNotifications == null) {
            return primNotifications;
        }

        return ArrayUtils.concat(primNotifications, prefNotifications,
            new ActionHandle[primNotifications.length + prefNotifications.length]);
    }

    /**
     * Removes the notification from the index entry of the key.
     */
    private synchronized void removeFromIndex(HashMap index, ElementKey indexKey,
        ActionHandle notification)
    {
        // The entry is taken out first and put back only if it still holds something, so an entry
        // whose last notification goes away disappears instead of staying as an empty array.
        ActionHandle[] cached = (ActionHandle[]) index.remove(indexKey);
        if (cached != null) {
            int idx = ArrayUtils.indexOf(cached, notification);
            if (idx >= 0) {
                if (cached.length > 1) {
                    index.put(indexKey, ArrayUtils.removeAt(cached, idx,
                        new ActionHandle[cached.length - 1]));
                }
            }
            else {
                // The notification was not in this entry, so the array is restored unchanged.
                index.put(indexKey, cached);
            }
        }
    }

    /**
     * @return the number of wrapped primary notifications plus one for each primary entry that
     *         holds unwrapped notifications
     */
    public synchronized int size()
    {
        int size = 0;
        for (Iterator i = primaryIndex.values().iterator(); i.hasNext();) {
            ActionHandle[] hs = (ActionHandle[]) i.next();
            // Example: an entry [wrapped, unwrapped, unwrapped] counts 2, one for the wrapped item
            // and one shared by both unwrapped items.
            boolean sent = false;
            for (int k = 0; k < hs.length; k++) {
                // wrapped notifications count each, unwrapped ones once per entry
                if (hs[k].isWrapped()) {
                    size++;
                }
                else if (!sent) {
                    size++;
                    sent = true;
                }
            }
        }
        return size;
    }

    /**
     * @param sink where to push the notifications
     */
    public synchronized void copyAllInto(NotificationSink sink)
    {
        ElementRequestTracker tracker = new ElementRequestTracker(this, sink);
        // The primary index is cloned before iterating, so the tracker can change it while the
        // entries are visited.
        HashMap copy = (HashMap) primaryIndex.clone();
        for (Iterator it = copy.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            tracker.handleElements((ElementKey) entry.getKey(), (ActionHandle[]) entry.getValue());
        }
    }

    /**
     * Passes the primary notifications of the given keys to the sink.
     */
    public synchronized void copyNotificationsFor(NotificationSink sink, ArrayList keys)
    {
        ElementRequestTracker folderRequest = new ElementRequestTracker(this, sink);
        for (Iterator i = keys.iterator(); i.hasNext();) {
            ElementKey key = (ElementKey) i.next();
            ActionHandle[] requests = (ActionHandle[]) primaryIndex.get(key);
            if (requests != null) {
                folderRequest.handleElements(key, requests);
            }
        }
    }

    /**
     * @return one element of each notification list
     */
    public synchronized ActionHandle[] getFirstNotifications()
    {
        ActionHandle[] copy = new ActionHandle[primaryIndex.size()];
        int i = 0;
        for (Iterator it = primaryIndex.values().iterator(); it.hasNext();) {
            ActionHandle[] list = (ActionHandle[]) it.next();
            // Every primary entry holds at least one notification, so index 0 is always present.
            copy[i++] = list[0];
        }
        return copy;
    }

    /**
     * @param key the ElementKey of the element
     * @param removePrefixNotifications true to also remove the prefix notifications of the key
     */
    public void removeByKey(ElementKey key, boolean removePrefixNotifications)
    {
        remove(key, null, removePrefixNotifications, true);
    }

    /**
     * @param key of the element
     * @param notification the notification to remove, or null to remove all of the key
     * @param removePrefixNotifications true if all running notification from subelements should be
     *            aborted
     * @param globalOnly false if only non wrapped notifications should be removed
     * @return true if a matching notification was found and removed
     */
    public boolean remove(ElementKey key, ActionHandle notification,
        boolean removePrefixNotifications,
        boolean globalOnly)
    {
        boolean treeChanged = false;
        synchronized (this) {
            if (notification != null) {
                // With globalOnly false a wrapped notification is left alone and nothing changes.
                if (notification.isWrapped() && !globalOnly) {
                    return false;
                }
                ActionHandle[] iqr = (ActionHandle[]) primaryIndex.get(key);
                if (ArrayUtils.contains(iqr, notification)) {
                    treeChanged = true;
                    if (iqr.length > 1) {
                        ActionHandle[] newNot = ArrayUtils.remove(iqr,
                            notification, new ActionHandle[iqr.length - 1]);
                        primaryIndex.put(key, newNot);
                    }
                    else {
                        primaryIndex.remove(key);
                    }
                    // The notification is consumed once; it leaves the prefix index and the
                    // pending set only when fully consumed.
                    removeNotification(notification);
                }
            }
            else {
                // just remove by key
                ActionHandle[] list = (ActionHandle[]) primaryIndex.get(key);
                if (list != null) {
                    int removed = 0;
                    ArrayList kept = new ArrayList(list.length);
                    ActionHandle[] copy = list;
                    for (int i = 0; i < copy.length; i++) {
                        ActionHandle notif = copy[i];
                        // Skipped wrapped notifications keep the entry alive: the key is removed
                        // only when every notification in it was removed.
                        if (notif.isWrapped() && !globalOnly) {
                            kept.add(notif);
                            continue;
                        }
                        removed++;
                        removeNotification(notif);
                        treeChanged = true;
                    }
                    if (removed == list.length) {
                        // all notifications removed
                        primaryIndex.remove(key);
                    }
                    else if (removed > 0) {
                        primaryIndex.put(key,
                            (ActionHandle[]) kept.toArray(new ActionHandle[kept.size()]));
                    }
                }
            }


            if (removePrefixNotifications) {
                // Prefix removal is meant only for removal by key, not for a single notification.
                assert (notification == null);
                // remove all notifications for a subkey
                ActionHandle[] notifications = (ActionHandle[]) prefixIndex.remove(key);
                if (notifications != null) {
                    detachNotifications(notifications);
                    treeChanged = true;
                }
            }

        }
        // Observers and the listener are notified outside the lock, and only when something
        // actually changed.
        if (treeChanged) {
            notifyObservers();
            notifyListener();
        }
        return treeChanged;
    }

    /**
     * Consumes the notification once; when it is consumed, removes it from the prefix index and
     * from the pending notifications.
     * 
     * @param notification
     */
    private void removeNotification(ActionHandle notification)
    {
        notification.consumeOnce();
        if (notification.isConsumed()) {
            ElementKey[] keys = notification.getKeys();
            // all keys except the last one are in the prefix index
            for (int k = 0; k < keys.length - 1; k++) {
                removeFromIndex(prefixIndex, keys[k], notification);
            }
            pendingNotifications.remove(notification);

        }
    }

    /**
     * @param notifications the notifications to be removed
     */
    public synchronized void removeNotifications(ActionHandle[] notifications)
    {
        detachNotifications(notifications);
        notifyListener();
    }

    /**
     * Removes references from notifications in all indexes and marks them finished
     * 
     * @param notifications
     */
    private synchronized void detachNotifications(ActionHandle[] notifications)
    {
        for (int i = 0; i < notifications.length; i++) {
            ActionHandle child = notifications[i];

            // remove all prefix entries of the notification
            ElementKey[] subkeys = child.getKeys();
            // Every key is tried, including the last one; removeFromIndex ignores entries that do
            // not hold the notification.
            for (int k = 0; k < subkeys.length; k++) {
                ElementKey childKey = subkeys[k];
                removeFromIndex(prefixIndex, childKey, child);
            }

            // remove all primary entries of the notification
            // only the last key is referenced directly
            removeFromIndex(primaryIndex, child.getLastKey(), child);
            pendingNotifications.remove(child);
            child.markConsumed();
        }
    }

    /**
     * Removes all notifications from the index
     */
    public void reset()
    {
        synchronized (this) {
            // With nothing pending the indexes are left alone, but observers and the listener are
            // still notified below.
            if (!pendingNotifications.isEmpty()) {
                primaryIndex.clear();
                prefixIndex.clear();
                Iterator iterator = pendingNotifications.iterator();
                while (iterator.hasNext()) {
                    ActionHandle notify = (ActionHandle) iterator.next();
                    notify.markConsumed();
                }
                pendingNotifications.clear();
            }
        }
        notifyObservers();
        notifyListener();
    }

    /**
     * Notify all listeners
     */
    private void notifyListener()
    {
        if (listener != null) {
            listener.scheduleDelayedRefresh();
        }
    }

    /**
     * Notify all observers
     */
    private void notifyObservers()
    {

        if (observers != null) {
            for (Iterator iterator = observers.iterator(); iterator.hasNext();) {
                ItemListHandler object = (ItemListHandler) iterator.next();
                object.refreshItems();
            }
        }
    }

    /**
     * @return true iff at least one notification is pending
     */
    public synchronized boolean isNotEmpty()
    {
        // Checks the primary index, since every pending notification has an entry under its last
        // key.
        return !primaryIndex.isEmpty();
    }

    /**
     * @param key
     * @return the primary notifications of the key, or null if there are none
     */
    public synchronized ActionHandle[] getPrimaryNotifications(ElementKey key)
    {
        return (ActionHandle[]) primaryIndex.get(key);
    }

    /**
     * @param whoFor
     * @param object the ElementKey of the element
     */
    public void sendNotifications(KeyKey whoFor, ElementKey object)
    {
        // Reads the primary index without taking the lock, unlike the other readers.
        ActionHandle[] notifications = (ActionHandle[]) primaryIndex.get(object);
        if (notifications != null) {
            AppContext.getSession().getTransactionalCache().setEntry(null, whoFor,
                new UndecryptableErrorHandler(this, object));
        }
    }

}
