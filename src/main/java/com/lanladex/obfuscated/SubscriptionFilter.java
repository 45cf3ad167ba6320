/*
 * Element handler that steers the traversal toward one target element key. When it reaches the
 * target, it records what the access data of a related entry needs, and applyChanges applies that
 * later. For any non-target element, handleElement returns the target key once and null after
 * that. At the target, it hands file elements to the listener and skips identity types. For
 * folders, it captures the share name, the public-root flag and the MachineBackupFolder flag.
 * applyChanges then adds the target key to, or removes it from, the entry's user-element list and
 * access table, depending on isRemove.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Traverses the object hierarchy up from a given element and updates
 * the access tables of its parent.
 */
public class SubscriptionFilter extends AbstractElementHandler {

	public SubscriptionFilter(AbstractRequestHandler listener, ElementKey elementKey,
            boolean isRemove) {
		this.listener = listener;
        found=false;
        this.isRemove = isRemove;
		this.elementKey = elementKey;
	}

	/**
	 * Set once the target key has been handed out or reached; after that, non-target elements get
	 * null.
	 */
	private boolean handled;
	private SafeFileName folderRef;
	private boolean isSubscribedType;
	private boolean followsFolder;
	private boolean found;
	private boolean isRemove;
    private ElementKey elementKey;
    protected AbstractRequestHandler listener;

    /**
     * Returns the keys of the elements to visit next, or null if there are none.
     */
    @Override
    public Collection handleElement(Element2 e, boolean touched) throws ElementException {
        if (e.getKey().equals(elementKey)) {
            // here we pass the tokens to the listener!
            handled = true;
            if (e instanceof FileElement) {
                try {
                    // If this call throws ElementException, whether from isPublic or from the
                    // listener, the file is handed to the listener again with true as the second
                    // argument.
                    listener.handle((FileElement) e, e.isPublic());
                } catch (ElementException e1) {
                    listener.handle((FileElement) e, true);
                }
                return null;
            } else if (e.getKey().isIdentityType()) {
            	return null; // skip identityversions
            } else if (e instanceof FolderNode) {
                Collection tokens = new ArrayList();
                FolderNode n = (FolderNode) e;
                assert (n.isReadable());
                followsFolder = n.isPublicRoot();
                if (n.isShared()) {
                    folderRef = (SafeFileName) n.getName();
                }
                isSubscribedType = e instanceof MachineBackupFolder;
                // The folder's key is returned, and found is set, only when at least one of the
                // three flags is set; otherwise the collection comes back empty.
                if (hasPending()) {
                    found = true;
                    tokens.add(e.getElementKey());
                }
                return tokens;
            }  
            return null;
        } else if (handled) {
        	return null;
        } else {
            Collection tokens = new ArrayList();
            tokens.add(elementKey);
            handled = true;
            return tokens;
        }
    }
	
	/**
     * {@inheritDoc}
     */
    @Override
    public TargetLockMode getLockMode(Element2 node) {
        // User-type nodes ask for TARGET locking; all other nodes use the inherited mode.
        if (node.getKey().isUserType()) {
            return TargetLockMode.TARGET;
        }
        return super.getLockMode(node);
    }

    /**
	 * Returns true if further check for the given element must be performed
	 */
	public boolean hasPending() {
		if (folderRef != null || isSubscribedType || followsFolder) {
			return true;
		}
		return false;
	}

	
    /**
     * Propagates the access tables upwards.
     */
	public void applyChanges(ElementKey k, ElementBranch t) {
		if (hasPending()) {
			// hasPending can only be true after the folder branch of handleElement has run, and
			// that branch also sets found.
			assert (found);
			ElementStore child = (ElementStore) t.getEntryByKey(new KeyKey(k));
            if (followsFolder || folderRef != null) {
    			UserElement parent = (UserElement) child;
    			ArrayList removeList = parent.getUserElements();
                if (isRemove) {
                	if (followsFolder) {
                        while (removeList.remove(elementKey));
                	}
                    if (folderRef != null) {
                        parent.removeFromAccessTable(
                                elementKey);
                    }
                } else {
                    // contains is checked first, so this path never adds the key a second time.
                    if (followsFolder && !removeList.contains(elementKey)) {
                    	removeList.add(elementKey);
                    }
                    if (folderRef != null) {
                        parent.putAccessEntry(folderRef, elementKey);
                    }
                }
                parent.setUserElements(removeList);
            }
			if (isSubscribedType) {
				if (isRemove) {
					child.isBlocked(elementKey);
				} else {
					child.removeElement(elementKey);
				}
			}
		}
	};
	
    
}
