/*
 * Case-insensitive substring filter on item display names; an empty query matches every name.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class SearchFilter {

    private String query;

    public SearchFilter(String query) {
        this.query = query;
    }

    public boolean matches(AbstractItem2 item) {
        try {
            String dname = item.getDisplayName(true).toLowerCase();
            return dname.contains(query.toLowerCase());
        } catch (ItemEmptyException e) {
            // An item that throws ItemEmptyException counts as a match instead of being filtered
            // out.
            return true;
        }

    }

    public String getQuery() {
        return query;
    }
}
