package com.lanladex.obfuscated;

import java.util.Vector;

/**
 * Growable list of ASN.1 elements, used to build sequences and sets.
 */
public class EmptyBaseRecord {

    private final Vector elements = new Vector();

    public EmptyBaseRecord() {
    }

    public void add(AvnProvider obj) {
        elements.addElement(obj);
    }

    public AvnProvider get(int i) {
        return (AvnProvider) elements.elementAt(i);
    }

    public int size() {
        return elements.size();
    }
}
