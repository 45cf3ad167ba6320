/*
 * Selection source for a tree. It maps the selected tree items to their TreeNode data and drops
 * items that have no data, the root folder, and items whose entry lookup throws
 * ItemEmptyException. The mask and type arguments are not used.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class TreeSelectionProvider extends TreeItemProvider {
  private Tree tree;

  public TreeSelectionProvider(Tree tree) {
    super(tree);
    this.tree = tree;
  }

  @Override
  protected ViewFileItem[] getSelectedItems(final int mask, final int type) {
    TreeItem[] items = this.tree.getSelection();
    List result = new ArrayList();
    for (TreeItem item : items) {
      TreeNode node = (TreeNode) item.getData();
      try {
        if (node != null && !(node.getEntry() instanceof RootFolder)) {
          result.add(node);
        }
      } catch (ItemEmptyException e) {
      }
    }
    // Every collected node must also be a ViewFileItem, or building the array throws
    // ArrayStoreException.
    return (ViewFileItem[]) result.toArray(new ViewFileItem[result.size()]);
  }
}
