/*
 * Attachment that reports every key as decryptable and decrypts by unlocking the resolved item,
 * which must be a FolderNode, with the cipher key given at construction.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

class UndecryptableElementHandler3 implements Attachment {

    final BaseElement owner;

    private final CipherKey element;

    UndecryptableElementHandler3(final BaseElement item, final CipherKey element) {
        this.owner = item;
        this.element = element;
    }

    public boolean isDecryptable(final ElementKey computeKey) {
        return true;
    }

    public void decrypt(final Element2 resolvedItem) throws ElementUndecryptableException {
        ((FolderNode) resolvedItem).unlockWith(this.element);
    }

}
