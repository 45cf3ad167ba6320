/*
 * A tree node identified only by its ViewMessage key. Sorting, refresh and update do nothing, and
 * the name is null. It is built expanded and not collapsible, so the inherited isExpanded always
 * reports true. Equality and hash code both use the key alone.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.ESort;

public class ElementTreeNode extends TreeNode2 {
	private ViewMessage nodeKey;

	public ElementTreeNode(BrowserFacade facade, ViewMessage key) {
		super(facade, true, false);
		nodeKey=key;
	}
	@Override
	public void applySort(ESort a_sort) {
	}

	@Override
	public void refresh() {
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public ViewMessage getNodeKey() {
		return nodeKey;
	}
	@Override
	public void onUpdate() {
	}
	@Override
	public boolean equals(Object o) {
		if (o instanceof ElementTreeNode) {
			ElementTreeNode e=(ElementTreeNode) o;
			return e.nodeKey.equals(nodeKey);
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return nodeKey.hashCode();
	}

}
