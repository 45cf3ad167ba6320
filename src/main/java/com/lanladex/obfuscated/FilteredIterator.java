/*
 * Read-only iterator over a NestedCollection that looks one element ahead. advance finds the next
 * visible element and parks it in nextElement, hasNext only tests that slot, and next hands it out
 * before advancing again. The source's list, removedItems and modCount are read directly, and the
 * modCount captured at construction must still match on every next call.
 */
package com.lanladex.obfuscated;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates all elements of the source list, stepping into nested collections
 * and skipping removed items.
 */
class FilteredIterator implements Iterator {

    int index = 0;

    /**
     * Iterator over the nested collection at index, or null when the current entry is a plain
     * element or the list is exhausted.
     */
    Iterator currentIterator;

    Object nextElement = null;

    final int expectedModCount;

    final NestedCollection source;

    FilteredIterator(final NestedCollection source) {
        this.source = source;
        this.currentIterator = null;
        this.nextElement = null;
        // remember the modCount of our collection so we can ensure the list has not been modified later
        this.expectedModCount = this.source.modCount;
        // Start before the first entry so advance's pre-increment reaches index 0. advance then
        // preloads the first element, so hasNext is correct straight away.
        this.index = -1;
        this.advance();
    }

    /**
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext() {
        return this.nextElement == null ? false : true;
    }

    /**
     * @see java.util.Iterator#next()
     */
    public Object next() {
        if (expectedModCount != source.modCount) {
            throw new ConcurrentModificationException();
        }
        if (this.nextElement != null) {
            final Object o = this.nextElement;
            this.advance();
            return o;
        }
        throw new NoSuchElementException();
    }

    /**
     * @see java.util.Iterator#remove()
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Resumes any nested iterator first, then moves index forward. A nested collection's members
     * are returned one by one; the collection itself is never returned or checked against
     * removedItems, and a collection with no visible members is passed over. Only one level is
     * unpacked. Example: list [a, [b, c], d] with removedItems {b} yields a, c, d and then leaves
     * nextElement null.
     */
    private void advance() {
        if (this.currentIterator != null) {
            while (this.currentIterator.hasNext()) {
                final Object o = this.currentIterator.next();
                if (!source.removedItems.contains(o)) {
                    this.nextElement = o;
                    return;
                }
            }
        }
        this.currentIterator = null;
        this.nextElement = null;
        while (true) {
            ++this.index;
            if (this.index == source.list.size()) {
                break;
            }
            final Object o2 = this.source.list.get(this.index);
            if (o2 instanceof Collection) {
                this.currentIterator = ((Collection) o2).iterator();
                while (this.currentIterator.hasNext()) {
                    final Object o3 = this.currentIterator.next();
                    if (!source.removedItems.contains(o3)) {
                        this.nextElement = o3;
                        return;
                    }
                }
            } else {
                if (source.removedItems.contains(o2)) {
                    continue;
                }
                this.nextElement = o2;
                return;
            }
        }
    }
}
