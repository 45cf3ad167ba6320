package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

/**
 * Callback that receives a batch of element keys.
 */
public interface ElementKeyListener extends RemoteErrorListener {

	/**
	 * @param elementKeys
	 *            the received keys
	 */
	void onKeys(final ElementKey[] elementKeys);
}
