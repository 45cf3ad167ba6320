/*
 * Wraps one relation change event as seen from a local element. The constructor resolves the
 * local, remote and optional linked items, then picks a relation type from which side is a group
 * and whether both sides want the relation. That type drives the balloon text, message and linked
 * item shown to the user. respond, decline and confirm submit a relation status message signed
 * with the local element's link access. The inherited string list is always empty.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.identity.relation.ERelationStatus;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.item.obtained.ERelationType;

/**
 * Some relationship notification with infos about the relation
 * initiated by some other Guy. 
 */
public class RelationNotification extends StringListSource {

    private ChangeEvent relations;

    private AbstractElementItem localItem;

    private AbstractElementItem remoteItem;

    private AbstractElementItem linkedItem;

    private ERelationType relationType;

    public RelationNotification(ElementKey key, ChangeEvent relationsI)
    {
        relations = relationsI;
        assert relationsI != null;
        this.localItem = (AbstractElementItem) ElementFacade.getInstance().getNode(new KeyKey(key));
        localItem.activate();
        this.remoteItem = (AbstractElementItem) ElementFacade.getInstance().getNode(new KeyKey(relations.getOtherKey(key)));
        // When the remote node is a group whose element is not present and the event gives a side
        // key for it, the group's key is shared to that side key through a listener.
        if (remoteItem instanceof GroupItem && !remoteItem.hasElement())
        {
            ElementKey linkedKey = relations.getSideKey(remoteItem.getKey());
            if (linkedKey != null)
            {
                // the group element is not available yet, share its key
                KeyShareListener l = new KeyShareListener(this, (GroupItem) remoteItem);
                l.shareKeyTo(linkedKey);
            }
        }
        // linkedItem stays null when the event has no primary key, so the relation type methods
        // may receive null for it.
        if (relationsI.getPrimaryKey() != null)
        {
            ElementKey linked = relationsI.getPrimaryKey();
            this.linkedItem = (AbstractElementItem) ElementFacade.getInstance().getNode(new KeyKey(linked));
        }

        // A local group key yields an accepted invitation or a join request. A non-group key
        // facing a group yields an accepted member request or an invitation. Two non-group keys
        // yield a new friend or a friend request. In each branch, mutual wanting picks the first,
        // completed case.
        if (key.isGroupType())
        {
            relationType = relationsI.isMutuallyWanting(key) ? ERelationType.SOME_GUY_HAS_ACCEPTED_A_GROUP_INVITATION
                    : ERelationType.SOME_GUY_WANTS_TO_JOIN_A_GROUP;
        }
        else if (relationsI.getOtherKey(key).isGroupType())
        {
            relationType = relationsI.isMutuallyWanting(key) ? ERelationType.YOUR_MEMBER_REQUEST_HAS_BEEN_ACCEPTED
                    : ERelationType.YOU_HAVE_BEEN_INVITED_TO_A_GROUP;
        }
        else
        {
            relationType = relationsI.isMutuallyWanting(key) ? ERelationType.OTHER_IS_NOW_YOUR_FRIEND
                    : ERelationType.OTHER_WANTS_TO_BE_FRIENDS;
        }
    }

    public boolean isFriendRequest()
    {
        return relationType.equals(ERelationType.OTHER_WANTS_TO_BE_FRIENDS);
    }
    
    public boolean isInvitable()
    {
        return relations.isInviteEvent(localItem.getKey());
    }

    public String getBalloonText() throws ItemEmptyException, InterruptedException
    {
        return relationType.getBalloonMessage(localItem, remoteItem, linkedItem, 500);
    }

    public String getRelationLabel()
    {
        return relations.getMessageFor(relations.getOtherKey(localItem.getKey()));
    }

    public AbstractElementItem getLinkedItem()
    {
        return relationType.getLinkedItem(localItem, remoteItem, linkedItem);
    }

    public String getMessage()
    {
        return relationType.getMessage(localItem, remoteItem, linkedItem);
    }

    public void respond(Account txn, boolean accepted, String msg)
            throws ItemEmptyException
    {
        // respond expects the event to still be active for the local key; acceptance applies the
        // change through the local item, and rejection goes through decline.
        assert relations.isActive(localItem.getKey());
        if (accepted)
        {
            localItem.applyChange(txn, relations, remoteItem.getKey(), msg);
        }
        else
        {
            decline(txn, msg);
        }
    }

    /**
     * Sends a DECLINES status naming the local key, its side key and the other key, signed with
     * the link access found on the local element. Element errors are rethrown as
     * ItemEmptyException.
     */
    public void decline(Account txn, String msg) throws ItemEmptyException
    {
        try
        {
            ElementKey local = localItem.getKey();
            Signature sigantureSource = ((ElementStore) localItem
                    .getElement()).findLinkAccess();
            AppContext.getIdentity().submit(
                    new ExceptionFeedbackConverter(txn),
                    new Message314(local, relations
                            .getSideKey(local), relations.getOtherKey(local), msg,
                            ERelationStatus.DECLINES), sigantureSource
                    );
        }
        catch (ElementException k)
        {
            throw new ItemEmptyException(k);
        }
    }

    /**
     * Same message shape as decline, but with the CONFIRMED status.
     */
    public void confirm(Account txn, String msg)
            throws ItemEmptyException
    {
        try
        {
            ElementKey local = localItem.getKey();
            Signature sigantureSource = ((ElementStore) localItem
                    .getElement()).findLinkAccess();
            AppContext.getIdentity().submit(
                    new ExceptionFeedbackConverter(txn),
                    new Message314(local, relations
                            .getSideKey(local), relations.getOtherKey(local), msg,
                            ERelationStatus.CONFIRMED),
                    sigantureSource
                    );
        }
        catch (ElementException k)
        {
            throw new ItemEmptyException(k);
        }
    }

    @Override
    public int count()
    {
        // No string entries are exposed: count is 0 and getValue returns null for any index.
        return 0;
    }

    @Override
    public String getValue(int index)
    {
        return null;
    }

    public AbstractElementItem getRemoteItem()
    {
        return remoteItem;
    }

    @Override
    public String toString()
    {
        try
        {
            return localItem.getNameString() + " to "
                    + remoteItem.getNameString() + ": " + relations;
        }
        catch (ItemEmptyException e)
        {
            // Falls back to a placeholder when either item's name cannot be read.
            return "...";
        }
    }

    public boolean hasPendingAction()
    {
        return relations.isActive(localItem.getKey());
    }

    public void declineQuietly()
    {
        try
        {
            // Passes null for both the account and the message, and swallows ItemEmptyException;
            // other runtime exceptions still propagate.
            decline(null, null);
        }
        catch (ItemEmptyException e)
        {
            // ignore
        }
    }

    public boolean isJoinRequest()
    {
        // Counts as a join request only when someone wants to join a group and the local item
        // reports the element as owned by me.
        return relationType == ERelationType.SOME_GUY_WANTS_TO_JOIN_A_GROUP
                && localItem.isElementOwnedByMe();
    }

}
