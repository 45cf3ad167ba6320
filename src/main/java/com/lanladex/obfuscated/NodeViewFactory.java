/*
 * Sortable group node that wraps each child item in an ItemEventHandler owned by this node.
 */
package com.lanladex.obfuscated;

public class NodeViewFactory extends SortableGroupNode {

  public NodeViewFactory(BrowserFacade parent, ItemList3 model) {
    super(parent, model);
  }

  @Override
  protected ItemEventHandler createChild(EventSink2 parent, AbstractItem2 child) {
    return new ItemEventHandler(parent, child, this);
  }

}
