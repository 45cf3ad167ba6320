package com.lanladex.obfuscated;

/**
 * Element that belongs to another element (its view) and is never changed once written, such as
 * a comment. It can be placed under another element as a copy.
 */
public abstract class ResourceNode extends Element2 {

	protected ResourceNode(Element2 view, byte tag) {
		super(view, tag);
	}

	protected ResourceNode() {
	}

	/**
	 * A copy of this resource placed under the given element.
	 */
	public abstract ResourceNode withContext(BaseElement newContext);

	/**
	 * The element this resource belongs to.
	 */
	public Element2 getView() {
		return getParent();
	}
}
