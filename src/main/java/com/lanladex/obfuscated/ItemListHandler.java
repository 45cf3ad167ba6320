/*
 * Callback for a view that keeps a list of items, which can be refreshed, added to or replaced.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;

public interface ItemListHandler {
    void refreshItems();

    void addItems(ActionHandle... items);

    void setItems(ArrayList items);
}
