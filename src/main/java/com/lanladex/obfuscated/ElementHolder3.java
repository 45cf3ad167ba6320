/*
 * Visitor that captures the element matching its key, or the failure reported for it. Skipped
 * elements count as processed. getElement returns the element, otherwise throws the recorded
 * ElementException, otherwise ElementNotYetArrivedException; @SneakyThrows lets it throw these
 * undeclared.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNotYetArrivedException;

import lombok.SneakyThrows;

public class ElementHolder3 extends AbstractVisitor {
	private KeyKey	key;
	private Element2	element;
	private ElementException	failure;

	public ElementHolder3(KeyKey key) {
		this.key = key;
    }

	@Override
	public void onElementSkipped(Element2 element) {
		onElementProcessed(element);
	}

    @Override
	public void onElementProcessed(Element2 element) {
		assert element.getKey().equals(key.elem): element + ", "+ key;
        this.element = element;
    }

	@Override
	public void onElementFailed(ElementException exception) {
		failure = exception;
    }

	@SneakyThrows
	public Element2 getElement() {
		if (element == null) {
			throw failure == null ? new ElementNotYetArrivedException(key): failure;
        }
		return element;
    }
	
}
