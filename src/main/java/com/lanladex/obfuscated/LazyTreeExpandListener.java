/*
 * When a tree item is expanded, takes the TreeNode stored as that item's data and asks it to load
 * its content.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.TreeAdapter;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.widgets.TreeItem;

class LazyTreeExpandListener extends TreeAdapter {

	@Override
	public void treeExpanded(TreeEvent event) {

		TreeItem item = (TreeItem) event.item;
		TreeNode nod = (TreeNode) item.getData();
		nod.ensureLoaded();
	}
}
