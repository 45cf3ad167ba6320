package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.PartialGroupAccessItemException;
import com.lanladex.service.model.container.EContextStatus;

/**
 * A source of items.
 * 
 */
public interface ElementSource {

    /**
     * Returns the items of this source.
     * 
     * @param loadAll
     *            if the call has to load all items, or just return the loaded
     * @return the items associated with this object.
     * @throws ItemEmptyException
     * @throws NotLoggedInModelException
     * @throws PartialGroupAccessItemException
     */
    ItemList3[] getItems(boolean loadAll) throws ItemEmptyException, NotLoggedInModelException, PartialGroupAccessItemException;

    /**
     * Item count as the source knows it now; it may differ from the length of getItems before
     * everything is loaded.
     */
    int getChildCount();

    /**
     * Throws ItemEmptyException when there is no backing item to ask.
     */
    EWriteAccessScope getWriteAccessScope() throws ItemEmptyException;

    ElementKey getContainerKey() throws ItemEmptyException;

    /**
     * Asks the source to reload; getItems may return different results afterwards.
     */
    void refresh();

    EContextStatus getContextStatus();

}
