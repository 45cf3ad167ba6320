package com.lanladex.obfuscated;

import org.eclipse.swt.events.TreeAdapter;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.widgets.TreeItem;

// Loads the children of a folder in PerspectiveTreeView's tree when the user expands it.
class TreeExpandListener extends TreeAdapter {
    final PerspectiveTreeView view;

    TreeExpandListener(PerspectiveTreeView view) {
        this.view = view;
    }

    @Override
    public void treeExpanded(TreeEvent event) {
        TreeItem item = (TreeItem) event.item;
        if (item != null && item.getData() instanceof TreeNode) {
            ((TreeNode) item.getData()).ensureLoaded();
        }
    }
}
