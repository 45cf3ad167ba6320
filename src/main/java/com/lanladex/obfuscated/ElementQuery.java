/*
 * Lookup contract returning raw collections of entries, either all of them or those matched by a
 * filter element or an error, plus the key of an element list.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.util.Collection;

/**
 * Queries element collections and element keys.
 */
public interface ElementQuery {
    Collection getAllEntries();

    Collection getByFilter(BaseElement filter);

    Collection findByError(ElementException error);

    ElementKey keyOf(ElementList2 e);
}
