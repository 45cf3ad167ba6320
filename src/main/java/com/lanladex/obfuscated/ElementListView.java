package com.lanladex.obfuscated;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Read-only list of the keys of an {@link ElementKeyList} that pass the view's selection: at most
 * maxCount keys, deleted ones only when asked for, only the given element types (all types when
 * none are given) and only keys the filter, if any, accepts. The selection is made when the view
 * is created; once the list changes, the view throws ConcurrentModificationException.
 */
class ElementListView extends AbstractList {
    private final ElementKeyList list;
    private final int expectedChangeCount;
    final FlaggedElementKey[] elements;
    final int fromIndex;
    final int size;

    ElementListView(ElementKeyList list, int maxCount, Attachment filter, boolean includeDeleted, byte... types) {
        this.list = list;
        this.expectedChangeCount = list.getChangeCount();
        FlaggedElementKey[] children = list.getChildArray();
        ArrayList picked = new ArrayList();
        for (int i = 0; i < children.length && picked.size() < maxCount; i++) {
            FlaggedElementKey child = children[i];
            if (!includeDeleted && child.isDeleted()) {
                continue;
            }
            if (types.length > 0 && !hasType(types, child.getElementType())) {
                continue;
            }
            if (filter != null && !filter.isDecryptable(child)) {
                continue;
            }
            picked.add(child);
        }
        this.elements = (FlaggedElementKey[]) picked.toArray(new FlaggedElementKey[picked.size()]);
        this.fromIndex = 0;
        this.size = this.elements.length;
    }

    private ElementListView(ElementListView parent, int fromIndex, int toIndex) {
        this.list = parent.list;
        this.expectedChangeCount = parent.expectedChangeCount;
        this.elements = parent.elements;
        this.fromIndex = parent.fromIndex + fromIndex;
        this.size = toIndex - fromIndex;
    }

    private static boolean hasType(byte[] types, byte type) {
        for (byte t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    void checkForComodification() {
        if (list.getChangeCount() != expectedChangeCount) {
            throw new ConcurrentModificationException();
        }
    }

    public Object get(int index) {
        checkForComodification();
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", size: " + size);
        }
        return elements[fromIndex + index];
    }

    public int size() {
        checkForComodification();
        return size;
    }

    public Iterator iterator() {
        return listIterator(0);
    }

    public ListIterator listIterator(int index) {
        checkForComodification();
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", size: " + size);
        }
        return new ElementListIterator(this, index);
    }

    public List subList(int fromIndex, int toIndex) {
        checkForComodification();
        if (fromIndex < 0 || toIndex > size || fromIndex > toIndex) {
            throw new IndexOutOfBoundsException("From: " + fromIndex + ", to: " + toIndex + ", size: " + size);
        }
        return new ElementListView(this, fromIndex, toIndex);
    }
}
