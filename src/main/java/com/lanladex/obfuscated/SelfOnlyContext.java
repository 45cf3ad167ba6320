/*
 * An element source for the MYSELF context with no children, a null container key, no write access
 * and an empty item array; refresh does nothing, and these methods never use the stored container.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.model.container.EContextStatus;

final class SelfOnlyContext implements ElementSource {
    final ParentContainer container;
 
    SelfOnlyContext(ParentContainer container) {
        this.container = container;
    }
    @Override
    public int getChildCount() {
        return 0;
    }
    @Override
    public EContextStatus getContextStatus() {
        return EContextStatus.MYSELF;
    }
    @Override
    public ElementKey getContainerKey() {
        return null;
    }
    @Override
    public EWriteAccessScope getWriteAccessScope() {
        return EWriteAccessScope.NONE;
    }
    @Override
    public ItemList3[] getItems(boolean fetchCursor) {
        return new ItemList3[0];
    }
    @Override
    public void refresh() {
        
    }
}
