/*
 * Passes each key given to handleKey on to the inherited complete method.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public class ElementRemovingList extends FutureResult implements ElementKeyHandler2 {

	public void handleKey(ElementKey key) {
		super.complete(key);
	}
	
}
