/*
 * Observer that removes a user key from the owner's subscription, logging the reason, when loading
 * its element fails because the element does not exist. Other failures, skipped elements and
 * processed elements leave the subscription unchanged.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;

class TraderRemovalListener implements ElementObserver{
    public void onElementFailed(ElementException ex) {
        if (ex.doesNotExist()) {
            // remove trader from list
            QuotaProperties.log.info("Removing user " + key
                    + " from traders, reason: " + ex.toString());
            this.owner.subscription.remove(key);
        }
    }

    public void onElementSkipped(Element2 snapshot) {
    }

    public void onElementProcessed(Element2 snapshot) {
    }
    TraderRemovalListener(QuotaProperties owner, ElementKey key) {
        this.owner = owner;
        this.key = key;
    }
    final QuotaProperties owner;
    private final ElementKey key;
}
