/*
 * Carries one listing's child iterator and a one-shot flag; consumeGuess returns the flag and
 * clears it, so only its first call can permit a direct name lookup.
 */
package com.lanladex.cbfs;

import java.util.Iterator;

class DirectoryEnumeration {
	
	Iterator infos;
	boolean allowGuessListing;
	final LanladexCBFSCallbacks callbacks;
	
	public DirectoryEnumeration(LanladexCBFSCallbacks _callbacks, Iterator _infos, boolean _allowGuessListing) {
		callbacks = _callbacks;
		infos = _infos;
		allowGuessListing = _allowGuessListing;
	}
	
	public Iterator getIterator() {
		return infos;
	}
	
	public boolean consumeGuess() {
		try {
			return allowGuessListing;
		} finally {
			allowGuessListing = false;
		}
	}
}
