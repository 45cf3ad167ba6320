package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.context.EPerspective;

/**
 * Handle of the recently viewed items of an element; createNode looks the element up again and
 * builds the context anew.
 */
public class PerspectiveElementItem extends NamedNode {

	private final EPerspective perspective;
	private final ElementKey elementKey;

	public PerspectiveElementItem(String name, EPerspective perspective, ElementKey elementKey)
	{
		super(name);
		this.perspective = perspective;
		this.elementKey = elementKey;
	}

	@Override
	public EPerspective getPerspective()
	{
		return this.perspective;
	}

	/**
	 * Expects the node looked up by the key to be an AbstractElementItem; any other type fails the
	 * cast.
	 */
	@Override
	public RecentItemsSearchContext createNode()
	{
		AbstractElementItem element = (AbstractElementItem) ElementFacade.getInstance().getNodeByKeys(this.elementKey, this.elementKey);
		return new RecentItemsSearchContext(element, this.perspective);
	}
}
