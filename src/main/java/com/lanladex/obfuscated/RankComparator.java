package com.lanladex.obfuscated;

import java.util.Comparator;

/**
 * Sorts group members by rank in descending order. The stored source is not used when comparing.
 */
class RankComparator implements Comparator {
  final GroupCryptree rankSource;

  RankComparator(GroupCryptree rankSource) {
    this.rankSource = rankSource;
  }

  public int compareByRank(GroupMember m2, GroupMember m2b) {
    // Both ranks are read using the first member's group key. Example: ranks 3 and 5 give 5 - 3 =
    // 2 > 0, so the member with rank 5 sorts first.
    return m2b.getWriteScope(m2.getGroupKey()).getRank() - m2.getWriteScope(m2.getGroupKey()).getRank();
  }

  public int compare(Object object, Object object2) {
    // Both arguments must be GroupMember, or a ClassCastException is thrown.
    return compareByRank((GroupMember) object, (GroupMember) object2);
  }
}
