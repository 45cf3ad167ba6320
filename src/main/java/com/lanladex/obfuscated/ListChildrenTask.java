package com.lanladex.obfuscated;

/**
 * Named task for listing children, bound to the backend of its owner.
 */
final class ListChildrenTask extends AbstractNamedEntry {

	final MainServices owner10;
	
	ListChildrenTask(final MainServices owner10) {
		super("listChildren", owner10.backend);
		this.owner10 = owner10;
	}

}
