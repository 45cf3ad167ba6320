/*
 * Callbacks that add or remove a Download under either a KeyKey or an ElementKey; of the two
 * removals, only the element-keyed one also gets the ItemList2.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

public interface KeyedElementCallbacks {
    public void addForKey(KeyKey key, ItemList2 ci, Download t);

    public void removeForKey(KeyKey key, Download t);

    /**
     * add with element key 
     */
    public void addForElement(ElementKey key, ItemList2 ci, Download t);

    public void removeForElement(ElementKey key, ItemList2 ci, Download t);
}
