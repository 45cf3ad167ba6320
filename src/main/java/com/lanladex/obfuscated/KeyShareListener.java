package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

/**
 * Fetches a group's key entry for another element, using the key unwrapped from the element that
 * has been loaded.
 */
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

    public void shareKeyTo(ElementKey req) {
        AppContext.getSession().getTransactionalCache().setEntry(null, new KeyKey(elementRef.getKey(), req), this);
    }

    /**
     * Does nothing once the group element is present. Key version and element errors drop the load
     * quietly, which leaves ownerKey and keyRef unset.
     */
    public void onElementSkipped(Element2 req) {
        KeyedElement clean = (KeyedElement) req;

        if (!elementRef.hasElement()) {
            try {
                ownerKey = clean.getElementKey();
                keyRef = clean.unlock(AppContext.getSession().getRootFolder().getKeyProvider());
                clean.getEntryStore().getEntry(this, new KeyKey(elementRef.getKey()));
            } catch (KeyVersionException clean2) {
                return;
            } catch (ElementException clean2) {
                return;
            } // ignore
        }
    }

    public void onElementProcessed(Element2 req) {
        onElementSkipped(req);
    }

    public void onElementFailed(ElementException req) {
    }

    /**
     * Unwraps the member entry for ownerKey with keyRef and then swaps the group's key. An element
     * error that is not an ElementUndecryptableException is reported as undecryptable, without its
     * cause.
     */
    public void decrypt(Element2 req) throws ElementUndecryptableException {
        try {
            GroupElement2 clean = (GroupElement2) req;

            GroupMember additional = clean.getKeyFor(ownerKey, false);

            additional.tryUnlock(keyRef);

            clean.replaceKey(clean.getContext().findKeyFor(additional.getKeyVersion()));
        } catch (ElementUndecryptableException clean) {
            throw clean;
        } catch (ElementException clean3) {
            throw new ElementUndecryptableException(req);
        } catch (KeyVersionException clean3) {
            throw new ElementUndecryptableException(req, clean3);
        }
    }
}
