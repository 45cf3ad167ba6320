/*
 * Orders item lists alphabetically by title, ignoring case, so titles such as "abc" and "ABC"
 * compare equal.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

class TitleComparator implements Comparator {
  final FriendsHomeContainer context;

  TitleComparator(FriendsHomeContainer context) {
    this.context = context;
  }

  public int compareByTitle(ItemList3 k, ItemList3 k2) {
    return k.getTitle().compareToIgnoreCase(k2.getTitle());
  }

  public int compare(Object o1, Object o2) {
    return compareByTitle((ItemList3) o1, (ItemList3) o2);
  }
}
