/*
 * An element source that also exposes its element key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public interface ElementKeyHolder extends ElementSource {
	ElementKey getKey();
}
