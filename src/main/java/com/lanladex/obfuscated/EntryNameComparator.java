/*
 * Orders items with context items first, then by element name, using a natural-order comparator
 * built on the default locale's Collator. An item whose name cannot be read, or is null, sorts
 * after every named item, and two such items compare equal. compare only casts and delegates, so
 * arguments that are not AbstractItem throw ClassCastException.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.text.Collator;
import java.util.Comparator;

/**
 * A Comparator for element items.
 */
public class EntryNameComparator implements Comparator {

    /**
     * Built once for each comparator instance and reused for every name comparison.
     */
    Comparator comparator = NaturalOrderComparators.comparatorFor(Collator.getInstance());

    public int compareEntries(AbstractItem z_item, AbstractItem z_item2) {

        // The kind decides before the names: a ContextItem goes ahead of any other item, and two
        // items of the same kind fall through to the name comparison.
        if (z_item instanceof ContextItem && z_item2 instanceof ContextItem == false) {
            return -1;
        }
        else if (z_item instanceof ContextItem == false && z_item2 instanceof ContextItem) {
            return 1;
        }

        FileName name1 = null;
        try {
            // ItemEmptyException is swallowed and the name stays null, so the item sorts as
            // unnamed.
            name1 = z_item.getElementName();
        } catch (ItemEmptyException exc) {
        }
        FileName name2 = null;
        try {
            name2 = z_item2.getElementName();
        } catch (ItemEmptyException exc) {
        }

        if (name1 == null) {
            
            
            return name2 == null ? 0 : 1;
        } else if (name2 == null) {
            return -1;
        } else {
            return comparator.compare(name1.getName(), name2.getName());
        }
    }

    public int compare(Object o1, Object o2) {
        return compareEntries((AbstractItem) o1, (AbstractItem) o2);
    }

}
