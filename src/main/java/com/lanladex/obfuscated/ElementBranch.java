package com.lanladex.obfuscated;

/**
 * Meta element providing children 
 */
public interface ElementBranch extends EntryStore {
    /**
     * Operations take their target element from index 0 of this array.
     */
    public Element2[] getArguments();

    /**
     * Adds an element.
     * 
     * @param element
     *            The element to add.
     */
    public void addElement(Element2 element);
}
