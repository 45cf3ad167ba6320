/*
 * Wraps a group element held by id and reads it back as a group. Events applied here are passed to
 * the base holder and then forwarded to any cached group item for the same id. Member items are
 * built as wrapped items, each with a handler that points back to this holder. Member lookups go
 * through the group's membership and member key entries. Admin checks read the group's current
 * admin state and its extra keys.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Holds a group element and gives access to its owner and member items.
 */
public class MemberGroupItem extends ElementHolder {
	public MemberGroupItem(KeyKey id) {
		super(id);
	}

	@Override
	public Group2 getElement() {
		return (Group2) super.getElement();
	}

	@Override
	public void applyEvent(Element2 element, EEventType eventType, Object attached) {
		super.applyEvent(element, eventType, attached);
		try {
			if (false) {
				// lets the handler below compile
				throw (ItemEmptyException) null;
			}
			// If no group item is cached for this id, the event is not forwarded; an
			// ItemEmptyException here is ignored.
			GroupItem gi = (GroupItem) ElementFacade.getCache().getCached(getElement().getId());
			if (gi != null) {
				gi.fireEvent(eventType);
			}
		} catch (ItemEmptyException e) {
		}
	}

	@Override
	public AbstractItem getHandler() {
		return ElementFacade.getRootFolder();
	}

	public GroupMember getOwnerItem() {
		return getElement().getMemberKeyEntry(getElement().getOwnerKey());
	}

	public GroupMember getItemOfKey(ElementKey key) throws ItemEmptyException {
		WrappedKeyEntry ke = getElement().getMembership(key);
		// Returns null when the key has no membership; otherwise the entry is looked up by the
		// membership's element key, not by the key passed in.
		return ke == null ? null : getElement().getMemberKeyEntry(ke.getElementKey());
	}

	/**
	 * Fills f and a with items for the keys of the first and the second
	 * partition of the group's keys, respectively. Keys whose item is empty are skipped.
	 */
	public void fillItems(ArrayList f, ArrayList a) {
		Collection[] keys = getElement().partitionKeys();
		for (Iterator iterator = keys[0].iterator(); iterator.hasNext();) {
			ElementKey key = (ElementKey) iterator.next();
			try {
				f.add(createItem(key));
			} catch (ItemEmptyException e) {
			}
		}
		for (Iterator iterator = keys[1].iterator(); iterator.hasNext();) {
			ElementKey key = (ElementKey) iterator.next();
			try {
				a.add(createItem(key));									
			} catch (ItemEmptyException e) {
			}
		}
	}

	private WrappedItem createItem(ElementKey key) throws ItemEmptyException {
		WrappedItem k = new WrappedItem(getContainer(), key);
		// Loading the item here lets an empty item throw before anything is added to a list, which
		// is how fillItems skips it.
		k.setHandler(new MemberKeyInfo(this, (UserContainer) k.loadItem()));
		return k;
	}

	public Collection getMembers() {
		return getElement().getMemberKeyEntries();
	}

	public boolean isAdmin() {
		return getElement().isAdminKeyCurrent();
	}

	public boolean isSingleAdmin() {
		// True only when this is the current admin and the group has exactly one extra key.
		if (isAdmin() && getElement().getExtraKeys().length == 1)
			return true;
		return false;
	}
}
