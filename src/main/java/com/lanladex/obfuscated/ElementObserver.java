package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

/**
 * Receives the outcome of each element handed to an element fetch, once per element.
 */
public interface ElementObserver
{

	/**
	 * Called when an element has been processed.
	 */
	public void onElementProcessed(Element2 element);

	/**
	 * Called when an element could not be processed.
	 */
	public void onElementFailed(ElementException e);

	/**
	 * Called when an element has been skipped.
	 */
	public void onElementSkipped(Element2 element);

}
