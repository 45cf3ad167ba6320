/*
 * Models a tree node whose read access can be toggled and then applied. The constructor fixes the
 * starting access and whether the name is visible, based on whether the item's full key is in the
 * public or the private set. setReadAccess changes the desired state only for nodes whose name is
 * visible. applyAccessChange compares the desired state with the starting one, opening the folder
 * when access was added or queuing the item as pending when it was removed. Nodes order by
 * priority first, then by name ignoring case.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AccessibleNode {

    private static final Logger log = LoggerFactory.getLogger(AccessibleNode.class);
    protected AccessControlFacade context;
    protected ClearanceElement item;
    private ShareableItem accessManager;
    private AccessRightsElement grantedAccess;
    private boolean readAccess;
    private boolean nameVisible;
    private boolean initialReadAccess;

    public AccessibleNode(AccessControlFacade context, ClearanceElement item, ShareableItem accessManager, Set privateItems, Set publicItems) {
        this.context = context;
        this.accessManager = accessManager;
        this.item = item;
        // Access starts as granted when the full key is in either set.
        this.initialReadAccess = publicItems.contains(item.getFullKey()) || privateItems.contains(item.getFullKey());
        // The name is visible when the key is in neither set or is in the private set. For
        // example, a key only in publicItems gives initialReadAccess true and nameVisible false.
        this.nameVisible = !this.initialReadAccess || privateItems.contains(item.getFullKey());
        this.readAccess = hasReadAccess();
    }

    public final String getName() {
        if (isNameVisible()) {
            return getSimpleName();
        }
        // Hidden names are shown with the context's label appended.
        return new StringBuilder(String.valueOf(getSimpleName())).append(context.getLabelEleven()).toString();
    }

    public abstract Sprite getNodeKind();

    public abstract String getSimpleName();

    public boolean isSameAs(AccessibleNode other) {
        return false;
    }

    public boolean isVisible() {
        return true;
    }

    public final boolean isNameVisible() {
        return this.nameVisible;
    }

    protected final boolean hasReadAccess() {
        return this.initialReadAccess;
    }

    public boolean hasAccess() {
        return this.readAccess;
    }

    public void setReadAccess(boolean readAccess) {
        // For a node with a hidden name the call is ignored, so its access stays at the starting
        // value.
        if (isNameVisible()) {
            this.readAccess = readAccess;
        }
    }

    public boolean applyAccessChange() {
        // Acts only when the desired state differs from the starting one. It returns true only
        // when a folder was opened; that folder is kept in grantedAccess.
        if (this.readAccess != hasReadAccess()) {
            try {
                if (this.readAccess) {
                    this.grantedAccess = this.accessManager.openFolder(this.item.getKey());
                    return true;
                }
                this.accessManager.addPendingKey(this.item);
                return false;
            } catch (ItemEmptyException e) {
                // An empty item is logged and reported as no access granted; nothing is queued.
                log.warn("grant Access", e);
                return false;
            }
        }
        return false;
    }

    public abstract int getPriority();

    public AccessRightsElement getGrantedAccess() {
        return this.grantedAccess;
    }

    public boolean equals(Object o) {
        // Equality and hashCode both use only the item key, so nodes for the same key are
        // interchangeable in sets and maps.
        return ((AccessibleNode) o).item.getKey().equals(this.item.getKey());
    }

    public int hashCode() {
        return this.item.getKey().hashCode();
    }

    public abstract String getType();

    public int compareTo(AccessibleNode o) {
        if (getPriority() == o.getPriority()) {
            return getName().compareToIgnoreCase(o.getName());
        }
        // When priorities differ, the lower priority value sorts first.
        return getPriority() - o.getPriority();
    }
}
