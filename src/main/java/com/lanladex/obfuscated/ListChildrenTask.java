/*
 * Named entry "listChildren", built on the owner's backend; it keeps a reference to its
 * MainServices owner.
 */
package com.lanladex.obfuscated;

final class ListChildrenTask extends AbstractNamedEntry {

	final MainServices owner;
	
	ListChildrenTask(final MainServices owner) {
		super("listChildren", owner.backend);
		this.owner = owner;
	}

}
