package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

/**
 * Handle of one page of the My Files listing; createNode builds the page context again.
 */
public class QuotaPage extends NamedNode {

	private final PagedElementList pager;
	private final int pageIndex;

	public QuotaPage(PagedElementList pager, int pageIndex)
	{
		// The page context has no name of its own.
		super("");
		this.pager = pager;
		this.pageIndex = pageIndex;
	}

	@Override
	public EPerspective getPerspective()
	{
		return EPerspective.MY_FILES;
	}

	@Override
	public MyFilesContext createNode()
	{
		return new MyFilesContext(this.pager, this.pageIndex);
	}
}
