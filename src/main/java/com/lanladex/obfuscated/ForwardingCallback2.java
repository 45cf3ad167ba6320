package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

/**
 * The path of the element's parent, built by the parent's addPathTo, is extended by the element's
 * own name and handed to the waiting visitor; errors pass on unchanged.
 */
class ForwardingCallback2 implements PathVisitor {

	final ElementCallbackHandler2 owner;

	private final PathVisitor handler;

	ForwardingCallback2(ElementCallbackHandler2 owner, PathVisitor handler) {
		this.owner = owner;
		this.handler = handler;
	}

	public void onSuccess(NamePath path) {
		handler.onSuccess(new NamePath(path, owner.owner.getName()));
	}

	public void onError(ElementException e) {
		handler.onError(e);
	}
}
