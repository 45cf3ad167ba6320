/*
 * Sorts Identity objects by ascending getType value; passing any other type throws
 * ClassCastException.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

class NodeTypeComparator implements Comparator {

  final ContactPreferencesPage owner;

  NodeTypeComparator(ContactPreferencesPage owner) {
    this.owner = owner;
  }

  public int compareTypes(Identity a1, Identity b1) {
    return a1.getType() - b1.getType();
  }

  public int compare(Object a, Object b) {
    return compareTypes((Identity) a, (Identity) b);
  }
}
