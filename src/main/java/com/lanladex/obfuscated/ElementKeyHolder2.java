/*
 * Adapts a LoginCommand to KeyedElement5 by returning the command's key field as the element key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

class ElementKeyHolder2 implements KeyedElement5 {
	final LoginCommand wrapped;
	ElementKeyHolder2(LoginCommand e){
		this.wrapped = e;
	}
	
	public ElementKey getKey() {
		return this.wrapped.key;
	}
}
