/*
 * Lazily resolved node whose item is fetched through the element facade from the stored link, and
 * whose key always comes from that link.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

public class ItemRelatedNode extends WrappedItem {
    
    private Link2 link;

    public ItemRelatedNode(ElementSource owner, Link2 link) {
        super(owner,link.getFullKey());
        this.link = link;
    }
    
    @Override
    protected AbstractItem createItem() {
        return ElementFacade.getInstance().fetchByRequest(link);
    }
    
    @Override
    public ContextItem getParent() {
        return loadItem().getHandler();
    }
    
    public Link2 getLink() {
        return link;
    }
    
    @Override
    public KeyKey getFullKey() {
        return getLink().getFullKey();
    }

}
