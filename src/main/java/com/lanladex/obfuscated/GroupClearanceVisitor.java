/*
 * Walks elements for a delete transaction and records group-clearance state in the shared maps of
 * the owning ElementDeleteTransaction. handleElement picks which keys the walk visits next.
 * getLockMode locks an element only when registerClearance accepts it. rethrow drops pending links
 * whose element is gone instead of failing.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.util.ArrayList;
import java.util.Collection;

class GroupClearanceVisitor extends AbstractElementHandler {

	final ElementDeleteTransaction owner;

	GroupClearanceVisitor(ElementDeleteTransaction outer) {
		owner= outer;
	}

	@Override
	public Collection handleElement(Element2 e, boolean childCall) {
		// For a child call the element is taken to be a folder, and the walk continues to the keys
		// its access list holds for the folder's owner.
		if (childCall) {
			FolderElement f= (FolderElement)e;
			return f.getAccessList().getElementKeys(f.getOwnerKey());
		} else {
			if (e instanceof ElementLink) {
				ArrayList ret= new ArrayList();
				ret.add(((ElementLink)e).getElementKey());
				return ret;
			} else if (e instanceof UserElement) {
				// The walk ends at user elements, but their crypto metadata is kept by key for the
				// transaction.
				owner.pendingMetadata.put(e.getKey(), ((UserElement)e).getCryptoMeta());
			}
			return null;
		}
	}

	@Override
	public ElementKey mapKey(ElementKey childKey, ElementKey foundKey) {
		// A user-type key found during the walk replaces the child key.
		if (foundKey.isUserType()) {
			return foundKey;
		}
		return childKey;
	}

	@Override
	public TargetLockMode getLockMode(Element2 e) {
		return (registerClearance(e)) ? TargetLockMode.TARGET : TargetLockMode.NONE;
	}

	public boolean registerClearance(Element2 object) {
		if (object instanceof ElementLink) {
			ElementLink isGrouper= (ElementLink)object;
			ElementKey mainGroupKey= isGrouper.getElementKey();
			// For type 11 groups, the first link seen is recorded in pendingKeyLinks. Later links
			// for the same group add their entries to that group's list in pendingChildren, which
			// is created on first use. Both cases lock the target.
			if (mainGroupKey.getElementType() == 11) {
				if (owner.pendingKeyLinks.containsKey(mainGroupKey)) {
					if (isGrouper.getEntries().size() > 0) {
						// add children
						ArrayList target= (ArrayList)owner.pendingChildren.get(mainGroupKey);
						if (target == null) {
							target= new ArrayList();
							owner.pendingChildren.put(mainGroupKey, target);
						}
						target.addAll(isGrouper.getEntries());
					}
				} else {
					owner.pendingKeyLinks.put(mainGroupKey, isGrouper.getKey());
				}
				return true;
			} else if (mainGroupKey.getElementType() == 12) {
				if (!isGrouper.getEntries().isEmpty()) {
					owner.cascadeKeys.put(isGrouper.getKey(), isGrouper.createRef());
					try {
						// If no user is logged in, the report is skipped and the cascadeKeys entry
						// still stands.
						new ErrorReporter().reportError("Clearance Left", AppContext.getIdentity().getLoggedInUser().getName() + " has still group clearances for " + isGrouper.getElementKey());
					} catch (NotLoggedInException e) {

					}
				}
				return false;
			} else
				return false;
		} else
			return false;
	}

	@Override
	public void rethrow(ElementException p) throws ElementException {
		// Deleted or never-existing elements are not errors here: their pending link is removed
		// and the walk goes on. Any other failure propagates.
		if (p instanceof ElementDeletedException || p instanceof ElementNeverExistedException) {
			owner.pendingKeyLinks.remove(p.getKey());
		} else {
			throw p;
		}
	}

}
