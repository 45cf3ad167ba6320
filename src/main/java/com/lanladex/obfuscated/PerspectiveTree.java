package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ItemEmptyException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerspectiveTree implements NodeHolder {
	private static final Logger log = LoggerFactory.getLogger(PerspectiveTree.class);
	private Tree tree;
	private Map perspectiveViews = new HashMap();
	private TreeNode currentItem;

	/**
	 * Builds one root per perspective from its data, then selects the current location; an empty
	 * location leaves the tree without a selection.
	 */
	public PerspectiveTree(Composite shell, Map data, BrowserNavigator navigator, List perspectives, UserContainer userContainer) {
		PerspectiveRoot thisPersp;
		this.tree = WidgetFactory.createTree(shell, 65536);
		// The name column comes before the roots' items: a column added after them moves their
		// texts to the next column, and getText(0) (which TreeItemRenderer draws) reads empty.
		new TreeColumn(tree, SWT.LEFT);
		tree.setData(this);

		Iterator i = perspectives.iterator();
		EPerspective current;
		while (i.hasNext()) {
			current = (EPerspective) i.next();
			thisPersp = new PerspectiveRoot(navigator, (AbstractItem2) data.get(current), current, tree, userContainer);
			perspectiveViews.put(current, thisPersp);
		}
		tree.setVisible(true);
		try {
			selectPerspective(navigator.getAncestorStack(), navigator.getMainFacade().getContext().getPerspective());
		} catch (ItemEmptyException e) {
			// if there is no item to show then ignore this
		}

	}

	/**
	 * use the tree as drag source (i.e. allow dragging elements from the contained tree)
	 */
	public void enableDrag() {
		new TreeSelectionProvider(this.tree);
	}

	/**
	 * use the tree as drop target (i.e. allow dropping elements at the contained tree)
	 */
	public void enableDrop() {
		try {
			new TreeDropTarget(this.tree);
		} catch (SWTError se) {
			log.error("enableDrop", se);
			new FeedbackDialog(tree.getShell(), new FeedbackException(LocalizedMessages
					.getString("Error.FoldersTree.DragDrop"))).open();
		}

	}

	public Tree getTree() {
		return tree;
	}

	/**
	 * A null path selects the perspective root; an unknown perspective clears the selection.
	 */
	public void selectPerspective(Stack path, EPerspective perspective) {
		PerspectiveRoot tmp = (PerspectiveRoot) perspectiveViews.get(perspective);
		if (tmp != null) {
			TreeNode p;
			if (path != null) {
				p = tmp.findNode(path);
			} else {
				p = tmp;
			}
			setNode(p);
			tree.showSelection();
		} else {
			tree.setSelection(new TreeItem[0]);
		}
	}

	/**
	 * The selection is changed only when it differs, to avoid redundant selection events.
	 */
	public void setNode(TreeNode item) {
		currentItem = item;
		if (tree.getSelectionCount() != 1 || !item.equals(tree.getSelection()[0].getData())) {
			tree.setSelection(item.getTreeItem());
		}
	}

	public TreeNode getNode() {
		return currentItem;
	}
}
