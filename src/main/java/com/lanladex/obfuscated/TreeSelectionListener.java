/*
 * Hands the selected tree item's data to the view as its node, and enables OK only while an item
 * is selected.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

class TreeSelectionListener extends SelectionAdapter {

	final PerspectiveTreeView view;

	TreeSelectionListener(PerspectiveTreeView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		TreeItem item = (TreeItem) event.item;
		// Without an item, the view keeps its previous node.
		if (item != null) {
			TreeNode treeNode = (TreeNode) item.getData();
			view.setNode(treeNode);
		}
		view.getMainPanel().getOkButton().setEnabled(item != null);
	}
}
