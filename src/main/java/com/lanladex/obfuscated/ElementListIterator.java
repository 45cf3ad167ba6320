/*
 * Read-only list iterator over a window of an ElementListView's elements array. The window starts
 * at the view's fromIndex and is bounded by the view's size, and index counts positions inside the
 * window. Every call first asks the view to check for comodification, and operations that would
 * change the list throw UnsupportedOperationException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.ListIterator;

class ElementListIterator implements ListIterator {
    int index;
    final ElementListView source;
    
    ElementListIterator(final ElementListView source, final int index) {
        super();
        this.source = source;
        this.index = 0;
        this.index = index;
    }
    
    @Override
    public boolean hasNext() {
        this.source.checkForComodification();
        if (this.index < this.source.size) {
            return true;
        }
        return false;
    }
    
    @Override
    public FlaggedElementKey next() {
        this.source.checkForComodification();
        // Adds fromIndex to reach the backing array and then advances; for example, fromIndex 5
        // and index 2 read elements[7]. Call hasNext first, since the window bound is not checked
        // here.
        return this.source.elements[this.source.fromIndex + this.index++];
    }
    
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
    
    public void addKey(final ElementKey key) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean hasPrevious() {
        this.source.checkForComodification();
        if (this.index > 0) {
            return true;
        }
        return false;
    }
    
    @Override
    public int nextIndex() {
        this.source.checkForComodification();
        return this.index;
    }
    
    @Override
    public FlaggedElementKey previous() {
        this.source.checkForComodification();
        // Steps back before reading, so previous() right after next() returns the same element
        // again.
        return this.source.elements[this.source.fromIndex + --this.index];
    }
    
    @Override
    public int previousIndex() {
        this.source.checkForComodification();
        return (this.index - 1 < 0) ? 0 : (this.index - 1);
    }
    
    public void setKey(final ElementKey key) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void add(final Object o) {
        // add and set cast to ElementKey and delegate to methods that always throw.
        this.addKey((ElementKey)o);
    }
    
    @Override
    public void set(final Object o) {
        this.setKey((ElementKey)o);
    }
}
