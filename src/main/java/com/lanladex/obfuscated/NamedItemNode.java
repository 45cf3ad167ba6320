/*
 * Exception that wraps either another NoMatchFoundException or a FileName, together with the
 * ContextItem involved. Its message is the item's path joined with the name, or just the name when
 * the item path throws ItemEmptyException.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class NamedItemNode extends NoMatchFoundException {
  private ContextItem item;

  public NamedItemNode(NoMatchFoundException node, ContextItem item) {
    super(node, describe(item, node.getNode()));
    this.item = item;
  }
  
  public NamedItemNode(FileName name, ContextItem item) {
    // There is no cause node here, so null goes first and the name is passed on as well.
    super(null, describe(item, name), name);
    this.item = item;
  }

  private static String describe(ContextItem item, FileName name) {
    try {
      return new NamePath(item.getPath(), name).toString();
    } catch (ItemEmptyException e) {
      // Falls back to the bare name when the item has no path.
      return name.getName();
    }
  }

  public ContextItem getItem() {
    return item;
  }
}
