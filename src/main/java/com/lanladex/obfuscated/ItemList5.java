/*
 * Keeps a list of item nodes, built by setItems from an event's top item pairs, and exposes it as
 * one ItemList3 holding the optional prefix items followed by those nodes. applyItems sends the
 * link of every node to the session, but not the prefix items.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.ArrayList;

public class ItemList5 extends AbstractItemCollector {

    private ArrayList items = new ArrayList();

    /**
     * Items that are put in front of {@link #items} by {@link #createLists()}.
     */
    private ArrayList prefixStub = new ArrayList();

    /**
     * Stores the caller's list itself, so later changes to it show up in createLists.
     */
    public void setPrefixItems(final ArrayList toprefixItemsStubReference) {
        this.prefixStub = toprefixItemsStubReference;
    }

    @Override
    public ArrayList createLists() {
        final ArrayList result = this.items;
        final ArrayList prefixItemsStub = this.prefixStub;
        // With no prefix, the internal list is returned as is rather than copied. Otherwise a new
        // list holds the prefix and then the items; for example, [p] and [a, b] give [p, a, b].
        if (prefixItemsStub.isEmpty()) {
            return result;
        }
        final ArrayList prefixItems = new ArrayList(result.size() + prefixItemsStub.size());
        prefixItems.addAll(prefixItemsStub);
        prefixItems.addAll(result);
        return prefixItems;
    }

    @Override
    public ItemList3[] getItems(final boolean wasAdded) {
        return ItemList3.singletonArray(this.createLists());
    }

    @Override
    public ElementKey getRootKey() {
        return null;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the items with nodes built from the top items of the given event.
     */
    public void setItems(final TopItemCollector materialClonable) {
        final ItemPair[] topItems = materialClonable.getTopItems();
        // Built in a fresh list and assigned at the end, so the old list is replaced rather than
        // mutated.
        final ArrayList items = new ArrayList(topItems.length);
        for (final ItemPair rw : topItems) {
            // ElementRecord2 pairs wrap the item loaded from the pair's second element; other
            // pairs use the first element directly.
            if (rw.getFirst() instanceof ElementRecord2) {
                final ItemRelatedNode relatedNode = new ItemRelatedNode(this, rw.getSecond());
                final AbstractItem childRWFS = relatedNode.loadItem();
                items.add(new ElementRecordNode((ContextItem) childRWFS, (ElementRecord2) rw.getFirst()));
            } else {
                items.add(new ItemRelatedNode(this, rw.getFirst()));
            }
        }
        this.items = items;
    }

    /**
     * Passes the item of every node to the session.
     */
    public void applyItems() {
        // Every entry must be an ItemRelatedNode for the cast below.
        final ArrayList items = this.items;
        final Link2[] itemArray = new Link2[items.size()];
        for (int i = 0; i < itemArray.length; ++i) {
            itemArray[i] = ((ItemRelatedNode) items.get(i)).getLink();
        }
        AppContext.getSession().syncKeys(null, null, itemArray, true);
    }

}
