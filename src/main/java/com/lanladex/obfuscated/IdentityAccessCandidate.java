/*
 * Access-control node for a single element, found by its key when the node is built. It hides
 * itself once the element reports that it no longer exists. It answers access questions by reading
 * one bit from the root folder's key-ring table. As an element listener it refreshes the context's
 * view on every event, and its name and type labels fall back to "..." when the element is empty.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.Set;

public class IdentityAccessCandidate extends AccessibleNode implements MetaEventListener {

    private AbstractElementItem element;

    /**
     * The element is looked up with the item's key passed as both key arguments. It is cast to
     * AbstractElementItem, and registration makes onEvent fire for that element's changes.
     */
    public IdentityAccessCandidate(AccessControlFacade context, ElementLink item, ShareableItem data, Set trusted, Set missing) {
        super(context, item, data, trusted, missing);
        final ElementKey key = item.getElementKey();
        element = (AbstractElementItem) ElementFacade.getInstance().getNodeByKeys(key, key);
        element.getListeners().addWeak(this);
    }

    @Override
    public boolean isVisible() {
        // Only an exception that reports nonexistence hides the node; a null exception or any
        // other kind leaves it visible.
        final ElementException exception = element.getException();
        if (exception != null && exception.doesNotExist()) {
            return false;
        }
        return true;
    }

    /**
     * Only contact-set candidates can be granted access; every other node type gets false. The key
     * ring's row for this element is read at the column of the other node's key, so the result is
     * that single bit. An empty item also yields false.
     */
    public boolean canBeAccessedBy(AccessibleNode node) {

        if (node instanceof ContactSetAccessCandidate) {

            try {
                // getElement throws ItemEmptyException undeclared; this lets it be caught
                if (false) {
                    throw (ItemEmptyException) null;
                }
                final ConnectionTable table = ElementFacade.getRootFolder().getElement().getKeyRing();
                return table.getEntry(element.getKey()).isBitSet(table.indexOf(node.item.getKey()));
            } catch (ItemEmptyException e) {
            }
        }
        return false;
    }

    @Override
    public String getSimpleName() {
        try {
            return element.getNameString();
        } catch (ItemEmptyException e) {
        }

        return "...";
    }

    /**
     * Source, type and parameter are ignored; every event triggers a full view refresh.
     */
    public void onEvent(final ElementHolder source, final EEventType type, final Object param) {
        context.refreshView();
    }

    @Override
    public Sprite getNodeKind() {
        return IconProvider.getElementIcon(element, false);
    }

    @Override
    public String getType() {

        // The order of checks matters: a GroupItem gets the first label even if it would also
        // count as exclusive.
        try {
            // isExclusive throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            if (element instanceof GroupItem) {
                return LocalizedMessages.getString("IdentityAccessCandidate.0");
            } else if (element.isExclusive()) {
                return LocalizedMessages.getString("IdentityAccessCandidate.1");
            } else {
                return LocalizedMessages.getString("IdentityAccessCandidate.2");
            }

        } catch (ItemEmptyException e) {
        }

        return "...";
    }

    @Override
    public int getPriority() {
        return 2;
    }
}
