/*
 * Element handler that always locks the target and, on child calls, steers the walk to the owner's
 * sourceKey alone; other calls return null.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;

class LinkedTargetFinder extends AbstractElementHandler {

	final ElementTransaction2 owner;

	LinkedTargetFinder(ElementTransaction2 outer) {
		owner= outer;
	}

	@Override
	public ArrayList handleElement(Element2 l, boolean childCall) {
		if (childCall) {
			ArrayList ret= new ArrayList();
			ret.add(owner.sourceKey);
			return ret;
		}
		return null;
	}

	@Override
	public TargetLockMode getLockMode(Element2 l) {
		return TargetLockMode.TARGET;
	}

}
