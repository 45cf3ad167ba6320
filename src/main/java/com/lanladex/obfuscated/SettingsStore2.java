package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * meassures if a set of elements are visible by a certain password or not.
 */
public class SettingsStore2 {

    private static final Logger log = LoggerFactory.getLogger(SettingsStore2.class);

    /**
     * Holds one CheckState per thread. notifyAccess throws if the calling thread has none.
     */
    private ThreadLocal accessStates = new ThreadLocal();

    /**
     * Returns the children of the folder that are readable with the password of the current thread's access
     * state. Empty lists and public folders are returned unchanged.
     */
    public List filterChildren(ContextItem folder, List idsOfChildren) {
        try {
            // handle quick cases
            if (idsOfChildren.isEmpty()) {
                // nothing to do
                return idsOfChildren;
            }
            if (folder.isPublic()) {
                return idsOfChildren;
            }
            CheckState cs = (CheckState) this.accessStates.get();
            // While inCheck is set, item accesses made by this check skip notifyAccess's nested
            // check and so do not recurse.
            cs.inCheck = true;
            try {
                assert cs != null;
                // If the root password unlocks the folder itself, every child is kept.
                if (folder.isAccessibleBy(cs.rootNode)) {
                    return idsOfChildren;
                }

                // Filtering works on a copy, so the caller's list is never modified.
                List cp = new ArrayList(idsOfChildren);
                for (Iterator it = cp.iterator(); it.hasNext();) {
                    ElementKey cChild = (ElementKey) it.next();
                    // A child is removed only when neither an access rule nor an access group
                    // admits it with the root password.
                    if (!isAllowedByRule(folder.getParentKey(), cChild, cs.rootNode)
                                    && !hasAccessByList(folder.getParentKey(), cChild, cs.rootNode)) {
                        log.info("removing " + cChild);
                        it.remove();
                    }
                }
                return cp;
            } finally {
                // Resetting in finally keeps an exception from leaving checks disabled on this
                // thread.
                cs.inCheck = false;
            }
        } catch (ItemEmptyException e) {
            log.error(folder + " empty", e);
            // An empty folder yields an empty list, not the unfiltered ids.
            return new ArrayList();
        }
    }

    /**
     * No access entry means denied, and a public entry allows access without loading the folder.
     * Otherwise the folder is loaded and must unlock with the password; an empty node or an
     * interrupt counts as denied.
     */
    private boolean isAllowedByRule(ElementKey parent, ElementKey target, Password root) {
        ElementAccess access = AppContext.getSession().getKeyStore().getIndex(parent).getEntry(target);
        if (access == null) {
            return false;
        } else if (access.isPublic()) {
            return true;
        }
        try {
            ContextItem folder = (ContextItem) ElementFacade.getInstance().getNode(
                            new KeyKey(parent, target));
            folder.waitUntilReady(0);
            return folder.isAccessibleBy(root);
        } catch (ItemEmptyException ex) {
            return false;
        } catch (InterruptedException ex) {
            return false;
        }
    }

    public void notifyAccess(ElementHolder holder) throws ItemEmptyException {
        CheckState cs = (CheckState) this.accessStates.get();
        if (cs == null) {
            // A missing per-thread state is reported as ItemEmptyException.
            throw new ItemEmptyException("Please call Model.getAccessControl().beginAccess(...) before accessing an item and .endAccess() after having done so.");
        }
        // Calls made while a check is already running pass without checking.
        if (!cs.inCheck) {
            try {
                cs.inCheck = true;
                if (!this.hasAccess(holder, cs.rootNode)) {
                    throw new InaccessibleItemException(this, "Access denied");
                }
            } finally {
                cs.inCheck = false;
            }
        }
    }

    /**
     * Determines if the given item is accessible with the given password. Public folders are accessible
     * without a password.
     * 
     * @param cChild the item to check
     * @param unlock the password in question
     * @return false, in case the item is inaccessible
     * @throws ItemEmptyException in case the item or its handler is empty
     */
    public boolean hasAccess(ElementHolder cChild, Password unlock) throws ItemEmptyException {
        // Types 1, 11 and 13 are always accessible. Type 12 is a group item, decided by its filter
        // and the password. Every other type is resolved through its folder.
        switch (cChild.getKey().getElementType()) {
            case 1:
            case 11:
            case 13:
                return true;
            case 12:
                GroupItem gi = (GroupItem) cChild;
                if (!gi.isFiltered()) {
                    return true;
                } else if (gi.isAccessibleBy(unlock)) {
                    return true;
                } else {
                    return false;
                }
            default:
                if (!(cChild instanceof AbstractItem)) {
                    // A holder that is not an item is swapped for its handler; if that is not an
                    // AbstractItem either, the result is false.
                    cChild = cChild.getHandler();
                }
                if (cChild instanceof AbstractItem) {
                    AbstractItem ps = (AbstractItem) cChild;
                    // A folder is checked as itself; any other item is checked through its handler
                    // folder.
                    ContextItem abstractFolder = (ps instanceof ContextItem) ? (ContextItem) ps : ps.getHandler();
                    if (abstractFolder.isPublic()) {
                        return true;
                    }
                    if ((unlock != null) && abstractFolder.isAccessibleBy(unlock)) {
                        return true;
                    } else {
                        // The access-group fallback applies only when the item is the folder
                        // itself. An item inside a folder that will not unlock is denied.
                        if (ps == abstractFolder) {
                            return this.hasAccessByList(abstractFolder.getParentKey(), abstractFolder.getKey(),
                                            unlock);
                        } else {
                            return false;
                        }
                    }
                }
        }
        return false;
    }

    /**
     * A group containing the world grants access. Otherwise access is granted if any listed folder
     * unlocks with the password, and empty folders are skipped.
     */
    private boolean hasAccessByList(ElementKey parent, ElementKey target, Password root) {
        AccessGroup access = AppContext.getSession().getKeyStore().getIndex(parent).getShare(target);
        if (access == null) {
            return false;
        } else if (access.containsWorld()) {
            return true;
        }
        for (Iterator it = access.getElementKeys().iterator(); it.hasNext();) {
            ElementKey child = (ElementKey) it.next();
            try {
                // isAccessibleBy throws ItemEmptyException undeclared; this lets it be caught
                if (false) {
                    throw (ItemEmptyException) null;
                }
                ContextItem folder = (ContextItem) ElementFacade.getInstance().getNode(
                                new KeyKey(parent, child));
                if (folder.isAccessibleBy(root)) {
                    return true;
                }
            } catch (ItemEmptyException ex) {
            }
        }
        return false;
    }

}
