/*
 * A root list node for a group item whose level serves as its default index and also decides
 * whether the node can expand.
 */
package com.lanladex.obfuscated;

import java.util.List;

class GroupNode extends ItemList3 {
	final GroupItem owner;
	private final int sortOrder;

	GroupNode(GroupItem item, String title, List wrapped, boolean firstChildWrapped, int level)
	{
		super(title, wrapped, firstChildWrapped);
		this.owner = item;
		this.sortOrder = level;
	}

	@Override
	public boolean isRoot() {
		return true;
	}

	@Override
	public boolean isExpandable() {
		// Only negative levels are expandable; for example, level -1 expands and level 0 does not.
		return this.sortOrder < 0;
	}

	@Override
	public int getDefaultIndex() {
		return this.sortOrder;
	}

	@Override
	public FileContext getParent() {
		// Builds a fresh pager with this node's level on each call rather than caching one.
		return new GroupMemberPager(this.owner, LocalizedMessages.getString("MGroup.2"), null, 0, this.sortOrder, false);
	}
}
