/*
 * Models the kinds of relation events between the user, other users and groups. Each constant
 * supplies the item the event links to, a localized message and a balloon text. Messages come from
 * LocalizedMessages keys, and group events embed a command link tag around the group name. Balloon
 * texts first wait on the involved items with the days argument and then read their display names,
 * so callers must handle the declared ItemEmptyException and InterruptedException.
 */
package com.lanladex.service.model.item.obtained;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.obfuscated.AbstractElementItem;
import com.lanladex.obfuscated.LocalizedMessages;
import com.lanladex.service.model.ItemEmptyException;

/**
 * Each constant overrides all three abstract methods. The group, other and invitedGroup arguments
 * are passed by position, and each constant reads only the ones it needs.
 */
public enum ERelationType {
	OTHER_WANTS_TO_BE_FRIENDS{
		// Friend events point to no item, so callers get null here.
		public AbstractElementItem getLinkedItem(AbstractElementItem group, AbstractElementItem other,
				AbstractElementItem invitedGroup) {
			return null;
		}
		public String getMessage(AbstractElementItem group, AbstractElementItem other, AbstractElementItem invitedGroup){
			return LocalizedMessages.getString("ERelationType.WantsFriend");
		}
		public String getBalloonMessage(AbstractElementItem group, AbstractElementItem other, AbstractElementItem invitedGroup, int days) throws ItemEmptyException, InterruptedException {
			// other must be non-null. The wait comes before getDisplayName, so the name is read
			// only once the item is ready.
			other.waitUntilReady(days);
			return LocalizedMessages.getString("ERelationType.WantsFriend.balloon", other.getDisplayName());
		}
		
	},
	OTHER_IS_NOW_YOUR_FRIEND{
		public AbstractElementItem getLinkedItem(AbstractElementItem group, AbstractElementItem other,
				AbstractElementItem invitedGroup) {			
			return null;
		}

		public String getMessage(AbstractElementItem group, AbstractElementItem other, AbstractElementItem invitedGroup){
			return LocalizedMessages.getString("ERelationType.NewFriend");
		}
		public String getBalloonMessage(AbstractElementItem group, AbstractElementItem other, AbstractElementItem invitedGroup, int days) throws ItemEmptyException, InterruptedException {
			other.waitUntilReady(days);
			return LocalizedMessages.getString("ERelationType.NewFriend.balloon", other.getDisplayName());
		}
	},
	YOU_HAVE_BEEN_INVITED_TO_A_GROUP{
		public AbstractElementItem getLinkedItem(AbstractElementItem group, AbstractElementItem other,
				AbstractElementItem invitedGroup) {			
			// Returns invitedGroup as given, so the result is null when the invite carries no
			// group.
			return invitedGroup;
		}
		public String getMessage(AbstractElementItem group, AbstractElementItem other, AbstractElementItem invitedGroup){
			// other is dereferenced here, before the invitedGroup null check, so other must be
			// non-null on every call. An element type of 12 selects the .3 message variant, and
			// any other value selects the .2 variant.
			boolean isPrivateGroup=other.getKey().getElementType()==12;
			// Without an invited group there is no name to link, so the plain invite message is
			// used.
			if(invitedGroup==null)
				return LocalizedMessages.getString("ERelationType.GroupInvite");
			if(!isPrivateGroup){
				// The inner Admin.SetLinkTag call wraps the group name in a command link tag, and
				// that result is inserted into the outer message.
				return LocalizedMessages.getString("ERelationType.GroupInvite.2", LocalizedMessages.getString(
						"Admin.SetLinkTag", LocalizedMessages.buildLinkTag(Messages$LinkType.COMMAND, "received_group_invitation"), invitedGroup.getNameOrDefault()));
			}
			else{
				return LocalizedMessages.getString("ERelationType.GroupInvite.3", LocalizedMessages.getString(
						"Admin.SetLinkTag", LocalizedMessages.buildLinkTag(Messages$LinkType.COMMAND, "received_private_group_invitation"), invitedGroup.getNameOrDefault()));
		
					
			}
		}
		public String getBalloonMessage(AbstractElementItem group, AbstractElementItem other, AbstractElementItem invitedGroup, int days) throws ItemEmptyException, InterruptedException {
			other.waitUntilReady(days);
			// The balloon uses only two keys and ignores the element-type check made in
			// getMessage.
			if(invitedGroup==null)
				return LocalizedMessages.getString("ERelationType.GroupInvite.balloon", other.getDisplayName());
			else{
				return LocalizedMessages.getString("ERelationType.GroupInvite.2.balloon", invitedGroup.getNameOrDefault(), other.getDisplayName());
			}
		}
		
	},
	YOUR_MEMBER_REQUEST_HAS_BEEN_ACCEPTED{
		public AbstractElementItem getLinkedItem(AbstractElementItem group, AbstractElementItem other,
				AbstractElementItem invitedGroup) {
			return null;
		}
	
		public String getMessage(AbstractElementItem group, AbstractElementItem other, AbstractElementItem invitedGroup){
			return LocalizedMessages.getString("ERelationType.GroupAcceptance");
		}
		public String getBalloonMessage(AbstractElementItem group, AbstractElementItem other, AbstractElementItem invitedGroup, int days) throws ItemEmptyException, InterruptedException {
			other.waitUntilReady(days);
			return LocalizedMessages.getString("ERelationType.GroupAcceptance.balloon", other.getDisplayName());
		}
	},
	SOME_GUY_WANTS_TO_JOIN_A_GROUP{
		public AbstractElementItem getLinkedItem(AbstractElementItem group, AbstractElementItem other,
				AbstractElementItem invitedGroup) {			
			// Join requests and accepted invitations both link to group, which must then also be
			// non-null for getMessage.
			return group;
		}
	
		public String getMessage(AbstractElementItem group, AbstractElementItem other, AbstractElementItem invitedGroup){
			return LocalizedMessages.getString("ERelationType.WantsJoin", LocalizedMessages.getString(
					"Admin.SetLinkTag", LocalizedMessages.buildLinkTag(Messages$LinkType.COMMAND, "membership_request"), group.getNameOrDefault()));
		}

		public String getBalloonMessage(AbstractElementItem group, AbstractElementItem other, AbstractElementItem invitedGroup, int days) throws ItemEmptyException, InterruptedException {
			// other and group are each waited on in turn with the same days value before either
			// name is read.
			other.waitUntilReady(days);
			group.waitUntilReady(days);
			return LocalizedMessages.getString("ERelationType.WantsJoin.balloon", other.getDisplayName(), group.getNameOrDefault());
		}
	},
	SOME_GUY_HAS_ACCEPTED_A_GROUP_INVITATION{
		public AbstractElementItem getLinkedItem(AbstractElementItem group, AbstractElementItem other, AbstractElementItem invitedGroup){
			return group;	
		}
	
		public String getMessage(AbstractElementItem group, AbstractElementItem other, AbstractElementItem invitedGroup){
			/*OTHER: username  , GROUP: group */
			return LocalizedMessages.getString("ERelationType.AcceptedGroup", LocalizedMessages.getString(
					"Admin.SetLinkTag", LocalizedMessages.buildLinkTag(Messages$LinkType.COMMAND, "accepted_group_invitation"), group.getNameOrDefault()));
		}
		public String getBalloonMessage(AbstractElementItem group, AbstractElementItem other, AbstractElementItem invitedGroup, int days) throws ItemEmptyException, InterruptedException {
			other.waitUntilReady(days);
			group.waitUntilReady(days);
			return LocalizedMessages.getString("ERelationType.AcceptedGroup.balloon", other.getDisplayName(), group.getNameOrDefault());
		}
	};
	
	/**
	 * getLinkedItem may return null. getMessage and getBalloonMessage build display text from
	 * whichever passed items the constant uses.
	 */
	public abstract  AbstractElementItem getLinkedItem(AbstractElementItem group, AbstractElementItem other, AbstractElementItem invitedGroup);
	public abstract String getMessage(AbstractElementItem group, AbstractElementItem other, AbstractElementItem invitedGroup);
	public abstract String getBalloonMessage(AbstractElementItem group, AbstractElementItem other, AbstractElementItem invitedGroup, int days) throws ItemEmptyException, InterruptedException;
}
