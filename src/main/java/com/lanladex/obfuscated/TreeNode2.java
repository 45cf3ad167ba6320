/*
 * A base class for nodes in a browser view's tree. It holds the owning view, an adapter state and
 * expand/collapse flags, and leaves sorting, refreshing, naming, updates and equality to
 * subclasses. By default a node has no key, subtitle or children and is visible.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.ESort;

import java.util.ArrayList;

public abstract class TreeNode2 {
	private BrowserFacade view;
	private TreeItemAdapter state;
	private boolean expanded;
	private boolean collapsible;

	public TreeNode2(BrowserFacade a_gui, boolean isExpanded, boolean isCollapsible
			) {
		if (a_gui == null) {
			assert a_gui != null;
		}
		view = a_gui;
		expanded = isExpanded;
		collapsible = isCollapsible;
	}

	@SuppressWarnings("unused")
	protected void setState(TreeItemAdapter a_state) {
		state = a_state;
	}

	public abstract void applySort(ESort a_sort);

	public abstract void refresh();

	public abstract String getName();

	public abstract void onUpdate();

	public ViewMessage getNodeKey() {
		return null;
	}

	public boolean isVisible() {
		return true;
	}

	public boolean isCollapsible() {
		return collapsible;
	}

	public boolean isExpanded() {
		// A node that cannot collapse always reads as expanded, whatever toggleExpanded has set.
		return expanded || !isCollapsible() ? true : false;
	}

	public BrowserFacade getView() {
		return view;
	}

	public void toggleExpanded() {
		expanded = !expanded;
		// The view is asked to update even for a non-collapsible node, whose isExpanded result
		// does not change.
		view.updateView();
	}

	public String getSubtitle() {
		return null;
	}

	public void onActivated() {
	}

	public TreeItemAdapter getState() {
		return state;
	}

	public ArrayList getChildren() {
		return new ArrayList();
	}
	/**
	 * equals is abstract so each subclass must define identity; hashCode is not abstract, so a
	 * subclass must override it to match, as ElementTreeNode does.
	 */
	@Override
	public abstract boolean equals(Object o);
	
}
