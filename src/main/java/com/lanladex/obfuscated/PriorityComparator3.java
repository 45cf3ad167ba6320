/*
 * Orders Sendable objects by ascending priority; the owner field plays no part in the order.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

class PriorityComparator3 implements Comparator {
  final OutputQueue owner;

  PriorityComparator3(OutputQueue owner) {
    this.owner = owner;
  }

  public int compareByPriority(Sendable one, Sendable two) {
    // Priority 2 against 5 gives -3, so the lower priority sorts first.
    return one.getPriority() - two.getPriority();
  }

  public int compare(Object one, Object two) {
    return compareByPriority((Sendable) one, (Sendable) two);
  }  
}
