package com.lanladex.obfuscated;

import java.util.Set;

/**
 * Collects every transfer the upload queue hands it into a set, so that StatusService counts each
 * pending upload once.
 */
class SetCollector implements ItemSink {
  final StatusService owner;
  private final Set items;

  SetCollector(StatusService owner, Set items) {
    this.owner = owner;
    this.items = items;
  }

  public void accept(Object item) {
    items.add(item);
  }
}
