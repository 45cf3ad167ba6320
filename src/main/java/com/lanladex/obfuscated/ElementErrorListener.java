package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;

/**
 * Listener notified when an operation on an element fails.
 */
public interface ElementErrorListener
{

	/**
	 * Invoked when an error occurs for an element.
	 * 
	 * @param key
	 *            element's key
	 * @param ex
	 *            operation's exception, having info about occurred error.
	 */
	void onElementError(ElementKey key, ElementException ex);
}
