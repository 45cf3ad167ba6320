package com.lanladex.obfuscated;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Drop target of the perspective tree (PerspectiveTree.enableDrop), the drop side of
 * TreeSelectionProvider: a drop on a tree row targets that row's node.
 */
public class TreeDropTarget extends DropFeedbackTarget {

	public TreeDropTarget(Tree tree) {
		super(tree);
	}

	@Override
	protected void onDragCleared() {
	}

	@Override
	protected ItemActions buildDropItem(DropTargetEvent event, Point point) {
		// Outside any row, or on a row without a node, there is nothing to drop on.
		TreeItem item = (TreeItem) event.item;
		return item == null ? null : (TreeNode) item.getData();
	}
}
