/*
 * Predicate that selects items; it may throw for an empty item.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public interface EntryFilter {
    public boolean accepts(AbstractItem entry) throws ItemEmptyException;
}
