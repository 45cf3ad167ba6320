/*
 * Holder around a KeyedElement2 that exposes the element's contact identities and key list and
 * forwards events to its container. applyEvent lets the superclass handle the event first, then
 * passes the type and content to the container. replaceContacts submits a SyncRecord only when the
 * new contact set differs from the current one.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;

public class UserInfo extends ElementHolder {

	
	public UserInfo(KeyKey uDK) {
		super(uDK);
	}

	public KeyedElement2 getElement() {
		return (KeyedElement2) super.getElement();
	}

	public void applyEvent(Element2 changedElement, EEventType type, Object content) {
		super.applyEvent(changedElement, type, content);
		try {
			// getContainer throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// If getContainer throws ItemEmptyException, the container event is dropped, but the
			// superclass update made above still stands.
			getContainer().fireEvent(type, content);
		} catch (ItemEmptyException e1) {
		}
	}

	public AbstractItem getHandler() {
		return (AbstractItem) ElementFacade.getInstance().getNodeByKeys(
				getElement().getOwnerKey(), getElement().getRootKey());
	}

	 /**
	  * The identity stored under type 1 is cast to EmailIdentity.
	  */
	 public EmailIdentity getEmailIdentity() {
		return (EmailIdentity) getElement().getContactKey().getByType(
				(byte) 1);
	 }

	 public ArrayList getFriendsOf(AbstractElementItem root) {
		return AbstractItem2.wrapKeys(root, getElement().getKeys());
	 }

	 public void replaceContacts(ContactSet newContacts) {
		// An equal contact set submits nothing, so unchanged contacts never produce a sync record.
		if (!newContacts.equals(getElement().getContactKey())) {
			new SyncRecord(getElement(), newContacts).submit();
		}
	 }

	 public Identity getElement(byte type) {
		return getElement().getContactKey().getByType(type);
	 }

	 public Identity[] getAllElements() {
		return getElement().getContactKey().getContacts();
	 }

	
}
