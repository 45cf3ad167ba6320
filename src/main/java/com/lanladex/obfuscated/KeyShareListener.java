/*
 * Fetches a group's member key for a share: shareKeyTo registers this object as the handler for
 * the group and key entry. When an element arrives, and the referenced group has no element yet,
 * it unlocks the element's cipher key, saves its owner key and requests the group's entry. decrypt
 * later uses both saved values, so it depends on a call to onElementSkipped having come first.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

class KeyShareListener extends AbstractElementFilter implements ElementObserver {
    private GroupItem elementRef;

    private ElementKey ownerKey;

    private CipherKey keyRef;
    final RelationNotification outer;

    public KeyShareListener(RelationNotification outer, GroupItem elementRef) {
        super();
        this.outer = outer;
        this.elementRef = elementRef;
    }

    public void shareKeyTo(ElementKey key) {
        AppContext.getSession().getTransactionalCache().setEntry(null, new KeyKey(elementRef.getKey(), key), this);
    }

    public void onElementSkipped(Element2 element) {
        KeyedElement keyedElement = (KeyedElement) element;

        // Errors while unlocking or requesting the entry end the attempt quietly, leaving ownerKey
        // and keyRef as they were.
        if (!elementRef.hasElement()) {
            try {
                ownerKey = keyedElement.getElementKey();
                keyRef = keyedElement.unlock(AppContext.getSession().getRootFolder().getKeyProvider());
                keyedElement.getEntryStore().getEntry(this, new KeyKey(elementRef.getKey()));
            } catch (KeyVersionException e) {
                return;
            } catch (ElementException e) {
                return;
            } // ignore
        }
    }

    public void onElementProcessed(Element2 element) {
        onElementSkipped(element);
    }

    public void onElementFailed(ElementException e) {
    }

    /**
     * Finds the member entry for the saved owner key, unlocks it with the saved cipher key, then
     * swaps in the group key for that member's key version; other errors are reported as
     * undecryptable.
     */
    public void decrypt(Element2 element) throws ElementUndecryptableException {
        try {
            GroupElement2 group = (GroupElement2) element;

            GroupMember member = group.getKeyFor(ownerKey, false);

            member.tryUnlock(keyRef);

            group.replaceKey(group.getContext().findKeyFor(member.getKeyVersion()));
        } catch (ElementUndecryptableException e) {
            throw e;
        } catch (ElementException e) {
            throw new ElementUndecryptableException(element);
        } catch (KeyVersionException e) {
            throw new ElementUndecryptableException(element, e);
        }
    }
}
