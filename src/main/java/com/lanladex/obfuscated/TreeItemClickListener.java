/*
 * Handles mouse events on a perspective tree by finding the tree item under the event's x and y
 * and toggling expansion of the TreeNode stored as that item's data.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class TreeItemClickListener implements Listener {

	final PerspectiveComposite owner;
	private final PerspectiveTree treeHolder;

	TreeItemClickListener(PerspectiveComposite ref, final PerspectiveTree tree) {
		this.owner = ref;
		this.treeHolder = tree;
	}

	@Override
	public void handleEvent(Event e) {
		// Clicks do nothing when mode is 0 or miss every item; only button 1 toggles expansion.
		if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 0) {
			return;
		}
		Point p = new Point(e.x, e.y);
		TreeItem item = treeHolder.getTree().getItem(p);
		if (item == null) {
			return;
		}
		// Each tree item's data must be a TreeNode, or this cast throws.
		TreeNode node = (TreeNode) item.getData();

		if (e.button == 1) {
			node.toggleExpanded();
		}

	}
}
