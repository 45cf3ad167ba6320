package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;

/**
 * Node that builds a scoped context for one element seen from a fixed scope and perspective.
 */
public class ElementPerspectiveProvider2 extends NamedNode {
	protected ElementKey rootKey;
	protected ElementKey key;
	protected EScope scope;
	private EPerspective perspective;
	
	/**
	 * Creates a new node showing an element in the given scope and perspective.
	 * @param name Name of the node. 
	 * @param key Holder of the element key to display.
	 * @param rootKey Key of the root element.
	 * @param scope Scope of the displayed context.
	 * @param perspective Perspective of the displayed context.
	 */
	public ElementPerspectiveProvider2(String name, ElementKeyHolder key, ElementKey rootKey, EScope scope, EPerspective perspective) {
		super(name);
		assert rootKey != null;
		assert scope != null;
		this.rootKey = rootKey;
		// Only the key is kept, read once here, so later changes to the holder are not seen.
		this.key = key.getKey();
		this.scope = scope;
		this.perspective = perspective;
	}
	
	@Override
	public FileContext createNode() {
		ContextItem item;
		// A null key means the session node is shown instead of a lookup under rootKey.
		if (key == null) {
			item = ElementFacade.getRootFolder();
		} else {
			item = (ContextItem)ElementFacade.getInstance().getNodeByKeys(rootKey, key);
		}
		return new ScopedItemContext(item, scope, perspective);
	}
	
	/**
	 * Returns the scope used to define the perspective.
	 */
	protected EScope getScope() {
		return scope;
	}

	/**
	 * Returns the perspective provided when rendering this page.
	 */
	@Override
	public EPerspective getPerspective() {
		return perspective;
	}
}
