package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

public class ItemRelatedNode extends WrappedItem {
    
    private Link2 item2;

    public ItemRelatedNode(ElementSource owner, Link2 item2) {
        super(owner,item2.getFullKey());
        this.item2 = item2;
    }
    
    @Override
    protected AbstractItem createItem() {
        // The item is fetched through the stored link rather than by key.
        return ElementFacade.getInstance().fetchByRequest(item2);
    }
    
    @Override
    public ContextItem getParent() {
        return loadItem().getHandler();
    }
    
    public Link2 getItem2() {
        return item2;
    }
    
    @Override
    public KeyKey getFullKey() {
        // Delegates to the link so the key always matches the one given to the superclass.
        return getItem2().getFullKey();
    }

}
