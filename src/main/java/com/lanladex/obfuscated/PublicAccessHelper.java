/*
 * Answers publicity questions about a ShareableItem, treating an ItemEmptyException as false.
 * getShareLink uses both answers to build the transaction that switches the item public or
 * private. It returns null when no change is needed or the item cannot be shared.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

public class PublicAccessHelper {
	private ShareableItem item;
	
	
	public PublicAccessHelper(ShareableItem item) {
		super();
		this.item = item;
	}


	public boolean isPublishable() {
		try {
			// canBeShared throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			return item.canBeShared();
		} catch(ItemEmptyException e) {
			return false;
		}
	}

	public boolean isPublic() {
		try {
			// isPublic throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			return item.isPublic();
		} catch (ItemEmptyException e) {
			return false;
		}
	}
	
	
	protected AbstractTransaction getShareLink(boolean makePublic) throws FeedbackException {
			try {
				// Example: makePublic true, item private and shareable gives
				// createPublicationRequest; the item already public, or not shareable, gives null.
				if (makePublic != this.isPublic() && this.isPublishable()) {
					return makePublic ? item.createPublicationRequest() : item.makePrivate();
				} else {
					return null;
				}
			} catch (ItemEmptyException e) {
				// An ItemEmptyException from building the transaction is wrapped so callers see
				// only FeedbackException.
				throw new FeedbackException(e);
			}
		}
}
