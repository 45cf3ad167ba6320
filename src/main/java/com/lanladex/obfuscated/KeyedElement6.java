/*
 * Something keyed by an ElementKey that carries a replaceable Holder and can be refreshed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public interface KeyedElement6  {

	public ElementKey getKey();

	public Holder getHolder();

	public void setHolder(Holder holder);

	public void refresh();
}
