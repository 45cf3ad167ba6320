/*
 * Builds request lists for a relations menu from the session's share state: friend requests, group
 * invitations, and member requests for one group or for every group. Each builder locks the
 * shared-element index while it reads. Each pending ChangeEvent becomes a WrappedItem whose
 * handler is a RelationNotification tied to the local key. A null result means nothing to show,
 * except in buildAllMemberRequests, which returns an empty list when groups exist but none has
 * requests. The constructor fails with NotLoggedInModelException when the share state cannot be
 * fetched for lack of a login.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.container.ECliqueType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class RelationMenuBuilder {
    /**
     * Fetched once in the constructor, so every method reads the share state of the session the
     * builder was created in.
     */
    private ElementWatcher shareState;

    public RelationMenuBuilder() throws NotLoggedInModelException {
        try {
            // A missing login surfaces as the model-layer exception (getShareState throws
            // NotLoggedInException without declaring it; this keeps the catch valid).
            if (false) {
                throw (NotLoggedInException) null;
            }
            this.shareState = AppContext.getIdentity().getSessionManager().getShareState();
        } catch (NotLoggedInException e) {
            throw new NotLoggedInModelException(e);
        }
    }

    public ItemList3 buildFriendRequests(ElementSource ec) {
        ItemList3 result = null;
        ElementIndex sm = this.shareState.getSharedElements();

        // Holding the index's monitor keeps out other code that locks the same index while the
        // items are built.
        synchronized (sm) {
            // For friend requests the user's own key is the local side passed to each
            // RelationNotification.
            ArrayList changes = buildRequestList(ec, this.shareState.getUser(), sm.getSingleElements());

            result = changes == null ? null : new ItemList3(LocalizedMessages.getString("MRelationHandler.FriendRequests"), changes, true, ECliqueType.REQUESTS);
        }

        return result;
    }

    public ItemList3 buildGroupInvitations(ElementSource ec) {
        ItemList3 result = null;

        ElementIndex sm = this.shareState.getSharedElements();

        synchronized (sm) {
            // Uses the user's key as well, but reads the map of group elements.
            ArrayList changes = buildRequestList(ec, this.shareState.getUser(), sm.getGroupElements());

            result = changes == null ? null : new ItemList3(LocalizedMessages.getString("MRelationHandler.GroupInvitations"), changes, true, ECliqueType.REQUESTS);
        }

        return result;
    }

    public ItemList3 buildMemberRequests(ElementSource ec, ElementKey groupKey) {
        ItemList3 result = null;

        ElementIndex sm = this.shareState.getSharedElements();

        synchronized (sm) {
            // Here the group key, not the user, is the local side. A group whose map is null or
            // empty gives a null result.
            ArrayList changes = buildRequestList(ec, groupKey, sm.getGroup(groupKey));

            result = changes == null ? null : new ItemList3(LocalizedMessages.getString("MRelationHandler.MemberRequests"), changes, true, ECliqueType.REQUESTS);
        }

        return result;
    }

    public ItemList3 buildAllMemberRequests(ElementSource ec) {
        ElementIndex sm = this.shareState.getSharedElements();

        synchronized (sm) {
            Collection groupKeys = sm.getGroupKeys();

            // Returns null only when there are no groups at all.
            if ((groupKeys == null) || (groupKeys.isEmpty())) {
                return null;
            }

            ArrayList changes = new ArrayList();

            for (Iterator iter = groupKeys.iterator(); iter.hasNext();) {
                ElementKey groupKey = (ElementKey) iter.next();
                // buildRequestList returns null for a group without requests; such a group adds
                // nothing.
                ArrayList groupChanges = buildRequestList(ec, groupKey, sm.getGroup(groupKey));
                if (groupChanges != null) {
                    changes.addAll(groupChanges);
                }
            }

            // Once groups exist the result is never null, even when every group had no requests
            // and the list stayed empty.
            return new ItemList3(LocalizedMessages.getString("MRelationHandler.MemberRequests"), changes, true, ECliqueType.REQUESTS);
        }
    }

    private ArrayList buildRequestList(ElementSource ec, ElementKey sourceKey, HashMap requests) {
        // Returns null rather than an empty list; each single-list builder turns that into a null
        // ItemList3.
        if ((requests == null) || (requests.isEmpty())) {
            return null;
        }

        ArrayList changes = new ArrayList(requests.size());

        for (Iterator iter = requests.values().iterator(); iter.hasNext();) {
            ChangeEvent request = (ChangeEvent) iter.next();
            RelationNotification rh = new RelationNotification(sourceKey, request);
            // The item is built for request.getOtherKey(sourceKey), while the handler keeps
            // sourceKey and the request itself.
            AbstractItem2 item = new WrappedItem(ec, request.getOtherKey(sourceKey));
            item.setHandler(rh);
            changes.add(item);
        }

        return changes;
    }

    public Collection getPendingRequests() {
        // Returns every element from the same index the builders read.
        return this.shareState.getSharedElements().getAllElements();
    }

    public void addRelation(NotificationPage mh) {
        // The listener is stored in the share state, so removal needs the same NotificationPage
        // instance that was added.
        this.shareState.addListener(mh);
    }

    public void removeRelation(NotificationPage mh) {
        this.shareState.removeListener(mh);
    }

    /**
     * The local side of the request: the user's own key, or the key of his group it is made to
     * (null when neither takes part), as RelationNotification takes it.
     */
    public ElementKey getKeyFor(ChangeEvent notice) {
        return notice.resolveKey(this.shareState.getUser());
    }
}
