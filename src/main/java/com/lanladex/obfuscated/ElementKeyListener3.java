/*
 * A remote error listener that is also told when one element key is replaced by another.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public interface ElementKeyListener3 extends RemoteErrorListener {
	public void onKeyChange(ElementKey current, ElementKey replacement);
}
