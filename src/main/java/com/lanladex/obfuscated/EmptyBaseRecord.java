package com.lanladex.obfuscated;

import java.util.Vector;

/**
 * Growable list of ASN.1 elements, used to build sequences and sets.
 */
public class EmptyBaseRecord {

    private final Vector v = new Vector();

    public EmptyBaseRecord() {
    }

    public void add(AvnProvider obj) {
        v.addElement(obj);
    }

    public AvnProvider get(int i) {
        return (AvnProvider) v.elementAt(i);
    }

    public int size() {
        return v.size();
    }
}
