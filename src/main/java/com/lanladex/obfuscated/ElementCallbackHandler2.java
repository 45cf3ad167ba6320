package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

/**
 * Asks a received (parent) element for its path through a forwarding callback and passes errors on to
 * the given handler.
 */
class ElementCallbackHandler2 implements ElementObserver {

	final BaseElement owner;
	
	private final PathVisitor handler;
	
	ElementCallbackHandler2(final BaseElement owner, final PathVisitor callback) {
		this.owner = owner;
        handler = callback;
	}

	/**
	 * Errors go to the handler directly; results go through a forwarding callback sent to the
	 * element.
	 */
	public void onElementProcessed(final Element2 element) {
		((BaseElement)element).addPathTo(new ForwardingCallback2(this, handler));
	}

	public void onElementFailed(final ElementException error) {
		handler.onError(error);
	}

	/**
	 * Nothing is done on completion.
	 */
	public void onElementSkipped(Element2 element) {}
}
