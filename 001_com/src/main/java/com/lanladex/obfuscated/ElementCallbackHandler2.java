package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

/**
 * Sends a forwarding callback to a received element and passes errors on to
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
		((BaseElement)element).sendEvent(new ForwardingCallback2(this, handler));
	}

	public void onElementFailed(final ElementException error) {
		handler.onError(error);
	}

	/**
	 * Nothing is done on completion.
	 */
	public void onElementSkipped(Element2 element) {}
}
