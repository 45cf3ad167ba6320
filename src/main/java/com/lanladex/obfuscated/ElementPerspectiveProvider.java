package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;

/**
 * Handle of a user's view; createNode looks the user up again and builds the view in the same
 * scope.
 */
public class ElementPerspectiveProvider extends NamedNode {

	private final EScope scope;
	private final ElementKey elementKey;

	public ElementPerspectiveProvider(EScope scope, String name, ElementKey elementKey)
	{
		super(name);
		this.scope = scope;
		this.elementKey = elementKey;
	}

	@Override
	public EPerspective getPerspective()
	{
		return this.scope.getDefaultPerspective();
	}

	/**
	 * Expects the node looked up by the key to be a UserContainer; any other type fails the cast.
	 */
	@Override
	public ScopedPerspectiveView createNode()
	{
		UserContainer user = (UserContainer) ElementFacade.getInstance().getNodeByKeys(this.elementKey, this.elementKey);
		return new ScopedPerspectiveView(user, this.scope, getPerspective());
	}
}
