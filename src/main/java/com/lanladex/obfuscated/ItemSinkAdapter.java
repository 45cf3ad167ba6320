/*
 * Casts each accepted object to ItemModel and calls its onItemsAdded with the controller's current
 * activeItems.
 */
package com.lanladex.obfuscated;

class ItemSinkAdapter implements ItemSink {
  final SyncController2 source;

  ItemSinkAdapter(SyncController2 s) {
    this.source = s;
  }

  public void handle(ItemModel i) {
    i.onItemsAdded(this.source.activeItems);
  }

  public void accept(Object obj) {
    handle((ItemModel) obj);
  }
}
