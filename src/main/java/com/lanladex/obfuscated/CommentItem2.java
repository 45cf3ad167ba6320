/*
 * Wraps a comment element held under a key and exposes its author name, time stamp and content,
 * resolving the author and the owning item through ElementFacade. Deletion is allowed in admin
 * mode, when the owning item grants DELETE_ANY_COMMENTS, or when the comment's key equals the root
 * folder's user key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.service.model.ItemEmptyException;

public class CommentItem2 extends ElementHolder {

	public CommentItem2(final KeyKey pkey) {
		super(pkey);
	}

	@Override
	public CommentElement getElement() {
		return (CommentElement) super.getElement();
	}

	/**
	 * Returns the element's author string; there is no separate title field.
	 */
	public String getTitle() {
		return getElement().getAuthor();
	}

	public long getDate() {
		return getElement().getTimeStamp();
	}

	public String getContent() {
		return getElement().getContent();
	}

	/**
	 * Only a key of user type is looked up, passed as both arguments; any other key is logged with
	 * the full key and content, then rejected.
	 */
	public UserContainer getAuthor() throws ItemEmptyException {
		final ElementKey authorKey = getElement().getElementKey();
		if (authorKey.isUserType()) {
			return (UserContainer) ElementFacade.getInstance().getNodeByKeys(
					authorKey, authorKey);
		}
		log.error("Invalid author key: " + authorKey + " on " + getFullKey()
				+ ", " + getElement().getContent());
		throw new ItemEmptyException("Invalid author key");
	}

	@Override
	public AbstractItem getHandler() {
		final CommentElement eh = getElement();
		return (AbstractItem) ElementFacade.getInstance().getNodeByKeys(
				eh.getOwnerKey(), eh.id());
	}

	public boolean canDelete() throws ItemEmptyException {
		if (Constants.ADMIN_MODE) {
			return true;
		}
		if (getHandler().can(EWriteAccessType.DELETE_ANY_COMMENTS)) {
			return true;
		}
		if (getElement().getElementKey().equals(
				ElementFacade.getRootFolder().getUserKey())) {
			return true;
		}
		return false;
	}

	public void delete() {
		try {
			assert canDelete();
			ActionFactory.createEntryTask(getHandler().getElement(), getElement());
		} catch (final ItemEmptyException e) {
			// ignore
		}
	}

}
