/*
 * Presents one group member as a one-row string list showing its name, and keeps that member
 * current. One constructor takes the member and key directly. Another takes a ChangeEvent and
 * finds the member later. The third takes a MemberGroupItem and listens to it weakly. Until the
 * member is known, resolveElement and getValue find it through the session's transactional cache,
 * keyed by the event's key and itemKey, then ask the group node for the container's member.
 * onEvent replaces the member when the listened item reports a different one.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.service.model.ItemEmptyException;

public class MemberKeyInfo extends StringListSource 
	implements MetaEventListener {
	private UserContainer container;
	private ElementKey itemKey;
	private GroupMember element;
	private ElementKey elementKey;
	private ChangeEvent changeEvent;

	public MemberKeyInfo(UserContainer container, GroupMember user, ElementKey key, EncryptedKeyBlock change) {
		this.container = container;
		this.element = user;
		this.elementKey = key;
		this.itemKey = change.getElementKey();
	}

	public MemberKeyInfo(UserContainer container2,
			ChangeEvent event) {
		this.container = container2;
		this.changeEvent = event;
		// Only the event and the item key are stored here; element and elementKey stay null until
		// a lookup fills them.
		this.itemKey = event.getSideKey(event.findKeyOfType());
	}



	public MemberKeyInfo(MemberGroupItem item2, UserContainer container2) 
	throws ItemEmptyException{
		this.container = container2;
		this.element = item2.getItemOfKey(container2.getKey());
		// Throws before registering as a listener, so a failed construction leaves no listener on
		// the item.
		if (this.element == null)
			throw new ItemEmptyException();	
		item2.getListeners().addWeak(this);
	}

	public UserContainer getContainer() {
		return container;
	}


	public GroupItem loadElement() {
		
			// Before the member is known, the change event's key takes the place of the member's
			// group key.
			ElementKey key = (element == null ? changeEvent.findKeyOfType() : element.getGroupKey());
			return	(GroupItem)ElementFacade.getInstance().getElementItem(key);
	
	}



	public ElementKey getElementKey() throws ItemEmptyException {
		resolveElement();
		return elementKey ;
	}

	// Looks up the member through the change event's keys if it is not known yet.
	private void resolveElement() throws ItemEmptyException {
		try {
			// getKey throws ElementException undeclared; this lets it be caught
			if (false) {
				throw (ElementException) null;
			}
		// Runs the lookup only while element is null, so after one success every later call
		// returns at once. Through the MemberGroupItem constructor, element is set but elementKey
		// stays null.
		if (this.element == null) {
			KeyedElement sharing = (KeyedElement) AppContext.getSession().getTransactionalCache().findEntry(null,
					new KeyKey(changeEvent.findKeyOfType(),itemKey), true);

			this.elementKey = sharing.id();
			this.element = ((GroupItem) ElementFacade.getInstance().getNode(
					new KeyKey(sharing.getGroupKey()))).getMember(
					this.container.getKey(), sharing
							.getElementKey());
		}
		}
		catch (ElementException e) {throw new ItemEmptyException(e);}
	}

	public GroupMember getMember() throws ItemEmptyException {
		resolveElement();
		return this.element;
	}

	public ElementKey getItemKey() {
		return itemKey;
		
	}

	/**
	 * Returns the member's own key, whereas getElementKey returns the key passed to the first
	 * constructor or the cache entry id found during lookup.
	 */
	public ElementKey resolveKey() throws ItemEmptyException {
		resolveElement();
		return this.element.getKey();
	}

	@Override
	public int count() {
		// Always exactly one row: the member's name.
		return 1;
	}

	@Override
	public String getValue(int idx) {
		// Uses the same lookup as resolveElement, but through getEntry, and shows "..." instead of
		// throwing, so a list can render while the member is unresolved.
		if (this.element ==null) {
			try {
				// getEntry throws ElementException undeclared; this lets it be caught
				if (false) {
					throw (ElementException) null;
				}
				KeyedElement sharing = (KeyedElement) AppContext.getSession().getTransactionalCache().getEntry((Attachment) null,
						new KeyKey(changeEvent.findKeyOfType(),itemKey));
				this.element = ((GroupItem) ElementFacade.getInstance().getNode(
						new KeyKey(sharing.getGroupKey()))).getMember(
						this.container.getKey(), sharing
								.getElementKey());
				this.elementKey = sharing.id();
			} catch (ItemEmptyException e) {
				return "..."; //$NON-NLS-1$
			}
			catch (ElementException e) {
				return "..."; //$NON-NLS-1$			
			}
		} 
		// The lookup above can still leave element null if the group has no such member; then the
		// row value is null.
		if (this.element == null)
			return null;
		return this.element.getName();
	}

	@Override
	public void onEvent(ElementHolder item, EEventType type, Object info) {
		try {
			// Adopts the item's member only when it is non-null and differs from the current one,
			// and registers it with the container. If the item is empty, the current member is
			// kept.
			GroupMember itemOfKey = ((MemberGroupItem) item).getItemOfKey(container.getKey());
			if ((this.element == null || !this.element.equals(itemOfKey))
					&& itemOfKey != null) {
				this.element = itemOfKey;
				container.registerObserver(itemOfKey);
			}
		} catch (ItemEmptyException e) { }

	}

}
