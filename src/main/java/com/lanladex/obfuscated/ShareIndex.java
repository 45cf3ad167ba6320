/*
 * Index of element access entries and of share groups, kept in two maps guarded by the instance
 * lock. Entries map an ElementKey to its ElementAccess. Shares map a group key to an AccessGroup;
 * addShare grows its key set and removeEntry shrinks it. removeEntry fires a sharing-status event
 * for each share it touched, after the lock is released.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.event.EEventType;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Cache that maps keys to the corresponding {@link ElementAccess}.
 */
public class ShareIndex {

    private Map entries_ = new THashMap();

    private Map shares_ = new THashMap();

    public synchronized ElementAccess getEntry(final ElementKey k) {
        return (ElementAccess) this.entries_.get(k);
    }

    /**
     * @return the key holder of the entry for the given {@link ElementKey}
     *         or {@code null} if there is no entry.
     */
    public synchronized EncryptionKeyHolder getSharedItem(final ElementKey key) {
        ElementAccess ea = (ElementAccess) this.entries_.get(key);
        return (ea == null) ? null : ea.getGrantKeyWrapper();
    }

    public synchronized CipherKey getSharingKeys_(final ElementKey sharedKey) {
        AccessGroup sharingKeys = (AccessGroup) this.shares_.get(sharedKey);
        // Returns the group's elementSource field, or null when no share exists for the key.
        return (sharingKeys == null) ? null : sharingKeys.elementSource;
    }

    public void removeEntry(final ElementKey k, final ElementAccess ea, final KeyKey sk) {
        ArrayList toDelete = new ArrayList();
        synchronized (this) {
            // The entry is found by value, not by k, and only shares whose element key equals the
            // removed access's are examined. If ea is not present, nothing changes and no event
            // fires.
            if (this.entries_.values().remove(ea)) {
                Iterator iterator = this.shares_.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (((AccessGroup) entry.getValue()).elementKeys.equals(ea.getElementKey()) && ((AccessGroup) entry.getValue()).keys.remove(sk)) {
                        // A share left with no keys is dropped from the map, but its event is
                        // still queued.
                        if (((AccessGroup) entry.getValue()).keys.isEmpty()) {
                            iterator.remove();
                        }
                        toDelete.add(new KeyKey(k, (ElementKey) entry.getKey()));
                    }
                }
            }
        }
        // Events fire after the synchronized block, so listeners are not invoked while this method
        // holds the lock.
        for (KeyKey ksk : (ArrayList<KeyKey>) toDelete) {
            notifySharingStatus(ksk);
        }
    }

    private void notifySharingStatus(final KeyKey sharedKey) {
        AppContext.getSession().getEventManager().fire(sharedKey, null, EEventType.SHARING_STATUS);
    }

    public synchronized boolean containsEntry(final ElementKey k) {
        return this.entries_.containsKey(k);
    }

    /**
     * @return whether the given key has an entry or a share
     */
    public synchronized boolean isActive(final ElementKey k) {
        return this.shares_.containsKey(k) || this.entries_.containsKey(k);
    }

    public synchronized ElementAccess putEntry(final ElementKey k, final ElementAccess v) {
        return (ElementAccess) this.entries_.put(k, v);
    }

    public synchronized AccessGroup getShare(final ElementKey groupKey) {
        return (AccessGroup) this.shares_.get(groupKey);
    }

    /**
     * @return {@code true} if a new share was created for the group key
     */
    public synchronized boolean addShare(final ElementKey groupKey, final KeyKey sk, final ElementKey elementKey,
                                         final CipherKey elementSource) {
        AccessGroup ag = (AccessGroup) this.shares_.get(groupKey);
        // The first key for a group creates its AccessGroup and returns true; later keys are added
        // to the existing group and return false.
        if (ag == null) {
            this.shares_.put(groupKey, new AccessGroup(this, sk, elementKey, elementSource));
            return true;
        }
        ag.addEntry(sk, elementKey, elementSource);
        return false;
    }

}
