/*
 * Orders group members from highest to lowest rank, reading each member's write scope under the
 * first member's group key.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

class RankComparator implements Comparator {
  final GroupCryptree rankSource;

  RankComparator(GroupCryptree rankSource) {
    this.rankSource = rankSource;
  }

  public int compareByRank(GroupMember member1, GroupMember member2) {
    // Subtracting in reverse gives descending order: ranks 3 and 5 yield 2, placing the rank-5
    // member first.
    return member2.getWriteScope(member1.getGroupKey()).getRank() - member1.getWriteScope(member1.getGroupKey()).getRank();
  }

  public int compare(Object o1, Object o2) {
    return compareByRank((GroupMember) o1, (GroupMember) o2);
  }
}
