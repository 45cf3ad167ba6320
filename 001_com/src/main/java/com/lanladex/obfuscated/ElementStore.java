package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

/**
 * Element lookups keyed by ElementKey, plus name-path filtering and per-key removal or blocking
 * checks.
 */
public abstract interface ElementStore extends KeyedElementSource
{
    public abstract boolean hasPublicElement(ElementKey paramElementKey);

    public abstract KeyBundle findLinkAccess() throws ElementUndecryptableException, NullKeyElementException;

    public abstract boolean filter(NamePath paramNamePath);

    public abstract void removeElement(ElementKey paramElementKey);

    public abstract boolean isBlocked(ElementKey paramElementKey);
}
