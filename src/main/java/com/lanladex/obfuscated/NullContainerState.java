/*
 * ElementSource with no content: an empty item array, zero children, NONE write scope, a null
 * container key, MYSELF status and a refresh that does nothing.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.model.container.EContextStatus;

final class NullContainerState implements ElementSource {
    final EmptyContext parent;

    NullContainerState(EmptyContext host) {
        parent = host;
    }

    public ItemList3[] getItems(boolean ignoreCustomSort) {
        // A new empty array is returned on each call, whatever ignoreCustomSort is.
        return new ItemList3[0];
    }

    public void refresh() {}

    public EWriteAccessScope getWriteAccessScope() {
        return EWriteAccessScope.NONE;
    }

    public ElementKey getContainerKey() {
        return null;
    }

    public EContextStatus getContextStatus() {
        return EContextStatus.MYSELF;
    }

    public int getChildCount() {
        return 0;
    }
}
