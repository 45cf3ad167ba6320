/*
 * Creates a page's root node: the global root folder when no key is set, otherwise the item found
 * by the root key and key, wrapped with the page's scope and perspective.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;

public class ElementPage extends ElementPerspectiveProvider2
{
	public ElementPage(String elementLabel, ElementKeyHolder elementKeyHolder, ElementKey rootElementKey, EScope scope, EPerspective perspective)
	{
		super(elementLabel, elementKeyHolder, rootElementKey, scope, perspective);
	}
	
	@Override
	public FileContext createNode()
	{
		ContextItem rootElement = null;
		if (key==null)
		{
			rootElement = ElementFacade.getRootFolder();
		}
		else
		{
			rootElement = (ContextItem) ElementFacade.getInstance().getNodeByKeys(rootKey, key);
		}
		
		return new SharedContainer(rootElement, getScope(), getPerspective());
	}
}
