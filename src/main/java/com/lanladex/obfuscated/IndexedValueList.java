package com.lanladex.obfuscated;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for an ordered list of values.
 */
public abstract class IndexedValueList extends SerializableValue {

    /**
     * Holds the list of objects.
     */
    private Vector items = new Vector();

    /**
     * Get the elements of the list.
     *
     * @return an Enumeration of the objects in the list
     */
    public Enumeration elements() {
        // Enumeration reads the live vector, so later adds may be seen.
        return items.elements();
    }

    /**
     * Get the object at a particular index.
     *
     * @param index the index
     * @return the object at index
     */
    public AvnProvider get(int index) {
        return (AvnProvider) items.elementAt(index);
    }

    /**
     * Get size of the structure.
     *
     * @return size of structure
     */
    public int size() {
        return items.size();
    }

    /**
     * Overrides superclass method.
     */
    public int hashCode() {
        // Starts from the size, then for each item multiplies by 17 and XORs its hash; null items
        // only add the multiply. E.g. one item with hash 3: 1*17 ^ 3 = 18.
        int i = size();
        for (Enumeration en = elements(); en.hasMoreElements(); ) {
            i *= 17;
            Object o = en.nextElement();
            if (o != null) {
                i ^= o.hashCode();
            }
        }
        return i;
    }

    /**
     * Overrides superclass method.
     */
    boolean isEqualTo(Asn1Object o) {

        // Only another IndexedValueList can match; the concrete subclass is not compared.
        if (!(o instanceof IndexedValueList)) {
            return false;
        }
        IndexedValueList list = (IndexedValueList) o;

        if (size() != list.size()) {
            return false;
        }

        for (Enumeration e1 = elements(), e2 = list.elements(); e1.hasMoreElements(); ) {
            // Compares the sources of providers in order; entries must be non-null providers here.
            Asn1Object v1 = ((AvnProvider) e1.nextElement()).getSource();
            Asn1Object v2 = ((AvnProvider) e2.nextElement()).getSource();

            // Covers both sources null.
            if (v1 == v2) {
                continue;
            }

            if (v1 != null && v1.equals(v2)) {
                continue;
            }

            return false;
        }

        return true;
    }

    /**
     * Add an object to the list.
     *
     * @param value the value to add
     */
    protected void add(AvnProvider value) {
        // Duplicates and null are kept; order of adds is the list order.
        items.addElement(value);
    }

    /**
     * Overrides superclass method.
     *
     * @return string the string equivalent of the collection
     */
    public String toString() {
        return items.toString();
    }
}
