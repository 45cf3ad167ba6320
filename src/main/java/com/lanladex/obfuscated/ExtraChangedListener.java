/*
 * Item sink that casts each accepted object to MetaEventListener and sends it an EXTRA_CHANGED
 * event naming the owning UserContainer and the stored member.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

class ExtraChangedListener implements ItemSink {
  final UserContainer owner;
  private final GroupMember extra;

  ExtraChangedListener(UserContainer owner, GroupMember extra) {
    this.owner = owner;
    this.extra = extra;
  }

  public void onEvent(MetaEventListener listener) {
    listener.onEvent(owner, EEventType.EXTRA_CHANGED, this.extra);
  }

  public void accept(Object o) {
    onEvent((MetaEventListener) o);
  }
}
