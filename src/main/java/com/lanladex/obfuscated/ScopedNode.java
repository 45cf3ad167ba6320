/*
 * NamedNode bound to one element key. createNode looks the element up through ElementFacade and
 * wraps it in an ElementKeyView with the stored scope and perspective.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;

public class ScopedNode extends NamedNode {

	private EScope scope;
	private ElementKey elementKey;
	private EPerspective perspective;
		
	public ScopedNode(EScope scope, String name, ElementKey elementKey, EPerspective perspective)
	{
		super(name);
		this.scope = scope;
		this.elementKey = elementKey;
		this.perspective = perspective;
	}
	
	public ElementKeyView createNode()
	{
		// The same key is passed as both arguments.
		ElementHolder wrapper = ElementFacade.getInstance().getNodeByKeys(elementKey, elementKey);
		// Throws ClassCastException if the looked-up element is not a GroupItem.
		GroupItem item = (GroupItem)wrapper;
		return new ElementKeyView(item, scope, perspective);
	}
	
	public EPerspective getPerspective()
	{
		return perspective;
	}
}
