package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.context.EPerspective;

/**
 * Handle of one page of a group member's listing; createNode looks the group up again and builds
 * the page context for the same member and page.
 */
public class ListingSnapshot extends NamedNode {

	private final ElementKey groupKey;
	private final ElementKey memberKey;
	private final int pageIndex;
	private final int total;
	private final boolean recursive;

	public ListingSnapshot(String name, ElementKey groupKey, ElementKey memberKey, int pageIndex, int total, boolean recursive)
	{
		super(name);
		this.groupKey = groupKey;
		this.memberKey = memberKey;
		this.pageIndex = pageIndex;
		this.total = total;
		this.recursive = recursive;
	}

	@Override
	public EPerspective getPerspective()
	{
		return EPerspective.GROUPS;
	}

	/**
	 * Expects the node looked up by the group key to be a GroupItem; any other type fails the cast.
	 */
	@Override
	public GroupMemberPager createNode()
	{
		GroupItem group = (GroupItem) ElementFacade.getInstance().getNodeByKeys(this.groupKey, this.groupKey);
		return new GroupMemberPager(group, getName(), this.memberKey, this.pageIndex, this.total, this.recursive);
	}
}
