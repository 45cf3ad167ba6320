package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

/**
 * Something that can open (decrypt) elements: it tells which element keys it can open and opens
 * an element with them.
 */
public interface Attachment {
    boolean isDecryptable(ElementKey key);

    void decrypt(Element2 element) throws ElementUndecryptableException;
}
