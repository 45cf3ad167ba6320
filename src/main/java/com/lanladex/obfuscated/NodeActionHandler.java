/*
 * Visitor that ignores skipped elements and, for each processed one, submits a Message187 built
 * from the element's group key and the element cast to KeyedElement.
 */
package com.lanladex.obfuscated;

class NodeActionHandler extends AbstractVisitor {

	final ElementWatcher tree;

	NodeActionHandler(ElementWatcher content) {
		this.tree = content;
	}

	@Override
	public void onElementSkipped(Element2 element) {
	}

	@Override
	public void onElementProcessed(Element2 element) {
		(new Message187(element.getGroupKey(), (KeyedElement) element)).submit();
	}
}
