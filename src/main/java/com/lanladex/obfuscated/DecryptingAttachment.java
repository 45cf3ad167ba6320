package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

public class DecryptingAttachment implements Attachment {

    private CipherKey cipherKey;

    /**
     * Attachment that applies a fixed key to the element it is made for (a child opened with its
     * folder's read key, a file fetched again with its own).
     */
    public DecryptingAttachment(CipherKey key) {
        this.cipherKey = key;
    }

    public boolean isDecryptable(ElementKey accessKey) {
        return true;
    }

    public void decrypt(Element2 element) throws ElementUndecryptableException {
        // The element must be a BaseElement. The undecryptable exception passes through unchanged.
        try {
            ((BaseElement) element).tryUnlock(cipherKey);
        } catch (ElementUndecryptableException e) {
            throw e;
        }
    }
}
