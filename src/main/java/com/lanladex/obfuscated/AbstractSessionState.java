/*
 * Base class that gives subclasses a ContentSource and an untyped attribute map; getDefaultNode
 * returns null unless a subclass overrides it.
 */
package com.lanladex.obfuscated;

import java.util.HashMap;

public abstract  class AbstractSessionState {
	protected ContentSource state;
	
	protected HashMap attributes = new HashMap();
	
	public Extras getDefaultNode () {
		return null;
		
	}
}
