/*
 * Declares a single callback taking an ElementKey, on top of RemoteErrorListener's contract.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public interface ElementKeyHandler2 extends RemoteErrorListener {

	public void handleKey(ElementKey elementKey);
}
