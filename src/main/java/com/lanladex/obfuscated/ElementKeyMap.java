/*
 * Declares a store of ElementKey values looked up by an ElementList2 and FileName pair, with a
 * per-list default binding, a listing of all entries and filtering by a BaseElement.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.Collection;

public interface ElementKeyMap {
    ElementKey findKey(ElementList2 primary, FileName secondary);

    Collection getAllEntries();

    void putKey(ElementList2 primary, FileName secondary, ElementKey tertiary);

    void bindDefault(ElementList2 primary, ElementKey tertiary);

    Collection getByFilter(BaseElement filter);
}
