package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

/**
 * Failure that names the item: the message is the item's path joined with the name.
 */
public class NamedItemNode extends NoMatchFoundException {
  private FolderNode2 item;

  public NamedItemNode(NoMatchFoundException node, FolderNode2 item) {
    super(node, describe(item, node.getNode()));
    this.item = item;
  }
  
  public NamedItemNode(FileName name, FolderNode2 item) {
    super(null, describe(item, name), name);
    this.item = item;
  }

  private static String describe(FolderNode2 item, FileName name) {
    try {
      return new NamePath(item.getPath(), name).toString();
    } catch (ItemEmptyException e) {
      return name.getName();
    }
  }

  public FolderNode2 getItem() {
    return item;
  }
}
