/*
 * Orders Message30 objects by getTime, oldest first; compare casts its raw arguments, so any other
 * type throws ClassCastException.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

class TimestampComparator implements Comparator {
  final Message34 owner;

  TimestampComparator(Message34 owner) {
    this.owner = owner;
  }

  public int compareByDate(Message30 first, Message30 second) {
    // Ascending by timestamp; Long.compareTo avoids the overflow of subtracting.
    return new Long(first.getTime()).compareTo(new Long(second.getTime()));
  }

  public int compare(Object first, Object second) {
    return this.compareByDate((Message30) first, (Message30) second);
  }
}
