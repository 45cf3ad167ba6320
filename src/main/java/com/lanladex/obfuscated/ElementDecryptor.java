package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

public class ElementDecryptor implements Attachment {
    private ElementKey expectedKey;
    private CipherKey accessProof;

    public ElementDecryptor(ElementKey z_key, CipherKey z_key2) {
        expectedKey = z_key;
        this.accessProof = z_key2;
    }

    /**
     * Always returns true. The key match is checked only when assertions are enabled.
     */
    public boolean isDecryptable(ElementKey z_key) {
        assert z_key.equals(expectedKey);
        return true;
    }

    /**
     * Calls tryUnlock only when the element is unreadable, and assumes it is then a
     * FolderNode; a wrong key fails as the ElementUndecryptableException declared.
     */
    public void decrypt(Element2 element0) throws ElementUndecryptableException {
        if (element0.isReadable() == false) {
            ((FolderNode)element0).tryUnlock(accessProof);
        }
    }
}
