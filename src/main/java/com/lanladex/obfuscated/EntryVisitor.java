/*
 * Unlocks each element passed to decrypt using the value held by the keyed entry given at
 * construction.
 */
package com.lanladex.obfuscated;

class EntryVisitor extends AbstractElementFilter {
	 private final KeyedValue newEnt;
	 final RootFolder owner;

	EntryVisitor(RootFolder a_ws, KeyedValue a_newEntry) {
		owner=a_ws;
		newEnt=a_newEntry;
	}
	public void decrypt(Element2 a_element) {	
		a_element.unlockQuietly(newEnt.getValue());
	}

}
