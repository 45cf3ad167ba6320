package com.lanladex.obfuscated;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * ASN.1 SET: an unordered collection of elements. A DER set is sorted by the encodings of its
 * elements.
 */
public abstract class EnumerableTagged extends SerializableValue {

    private final Vector set = new Vector();

    public Enumeration elements() {
        return set.elements();
    }

    public int size() {
        return set.size();
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (Enumeration e = elements(); e.hasMoreElements(); ) {
            hash ^= e.nextElement().hashCode();
        }
        return hash;
    }

    @Override
    boolean isEqualTo(Asn1Object o) {
        if (!(o instanceof EnumerableTagged)) {
            return false;
        }
        EnumerableTagged other = (EnumerableTagged) o;
        if (size() != other.size()) {
            return false;
        }
        for (Enumeration e1 = elements(), e2 = other.elements(); e1.hasMoreElements(); ) {
            Asn1Object v1 = ((AvnProvider) e1.nextElement()).getSource();
            Asn1Object v2 = ((AvnProvider) e2.nextElement()).getSource();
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

    protected void addObject(AvnProvider obj) {
        set.addElement(obj);
    }

    /**
     * Orders the elements by their DER encodings, compared as unsigned bytes; a shorter encoding
     * that is a prefix of a longer one comes first.
     */
    protected void sort() {
        int n = set.size();
        if (n < 2) {
            return;
        }
        byte[][] encodings = new byte[n][];
        for (int i = 0; i < n; i++) {
            encodings[i] = encode((AvnProvider) set.elementAt(i));
        }
        // insertion sort keeps equal encodings in their original order
        for (int i = 1; i < n; i++) {
            Object obj = set.elementAt(i);
            byte[] enc = encodings[i];
            int j = i - 1;
            while (j >= 0 && compare(encodings[j], enc) > 0) {
                set.setElementAt(set.elementAt(j), j + 1);
                encodings[j + 1] = encodings[j];
                j--;
            }
            set.setElementAt(obj, j + 1);
            encodings[j + 1] = enc;
        }
    }

    private static byte[] encode(AvnProvider obj) {
        try {
            return obj.getSource().getEncoded("DER");
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot encode object added to SET");
        }
    }

    private static int compare(byte[] a, byte[] b) {
        int len = Math.min(a.length, b.length);
        for (int i = 0; i != len; i++) {
            int d = (a[i] & 0xff) - (b[i] & 0xff);
            if (d != 0) {
                return d;
            }
        }
        return a.length - b.length;
    }
}
