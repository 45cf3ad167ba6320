/*
 * ElementKeyFilter built from a key, a keep-after-match flag and element types. It always asks for
 * TARGET locking whatever the element, and it keeps a reference to its node.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

class TargetedRequest extends ElementKeyFilter {
  final EntryListNode node;

  TargetedRequest(EntryListNode node, ElementKey key, boolean keepAfterMatch, byte... types) {
    super(key, keepAfterMatch, types);
    this.node = node;
  }
  @Override
  public TargetLockMode getLockMode(Element2 element) {
    return TargetLockMode.TARGET;
  }
}
