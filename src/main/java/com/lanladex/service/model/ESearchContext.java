package com.lanladex.service.model;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.obfuscated.FileName;
import com.lanladex.obfuscated.NamePath;
import com.lanladex.obfuscated.RootFolder;
import com.lanladex.obfuscated.SafeFileName;

/**
 * The context to search in
 */
public enum ESearchContext {
	
	
	/**
	 * The root context uses the empty safe name instead of an interned name, see the constructor.
	 */
	ROOT(SafeFileName.EMPTY.getName()),
	/**
	 * The files in the users own file tree
	 */
	MY_FILES("myfiles"),
	
	/**
	 * The users friends
	 */
	MY_FRIENDS("myfriends"),
	
	/**
	 * The users groups
	 */
	MY_GROUPS("mygroups"),
	
	UNDEFINED("undefined");
	
	private FileName identifier;
	
	private ESearchContext(String name) {
		try {
			// The empty name is mapped to the shared SafeFileName.EMPTY instance instead of going
			// through FileName.intern.
			if(name.equals(SafeFileName.EMPTY.getName())) {
				identifier = SafeFileName.EMPTY;
			} else {
				identifier = FileName.intern(name);
			}
		} catch (InvalidFileNameException e) {
			// should never happen!
			throw new ApplicationRuntimeException(e);
		}
	}
	
	public FileName getIdentifier() {
		return identifier;
	}
	
	/**
	 * Returns a new array on each call, so callers may change it. ROOT and UNDEFINED are never
	 * matched as listing states.
	 */
	public static ESearchContext[] getListingStates() {
		return new ESearchContext[] { 
				MY_FILES, MY_FRIENDS, MY_GROUPS
		};
	}
	
	/**
	 * Maps a path that starts with a search context to the corresponding absolute path.
	 */
	public static NamePath toAbsolutePath(RootFolder root, NamePath absPath) throws ItemEmptyException {
		// A root path has no first element to match, so it is returned unchanged.
		if(absPath.isRoot()) {
			return absPath;
		}
		ESearchContext searchContext = findContext(absPath);
		switch(searchContext) {
		case MY_FILES:
			// The leading myfiles element is replaced by the name of the root container, e.g.
			// myfiles/a/b becomes the container name followed by a/b.
			return absPath.replaceFirst(root.getContainer().getElementName());
		case MY_FRIENDS:
		case MY_GROUPS:
			// For friends and groups the context element is dropped, leaving the rest of the path.
			return absPath.tail();
		default:
			return absPath;
		}
	}


	private static ESearchContext findContext(NamePath absPath) {
		FileName first = absPath.first();
		for(ESearchContext listingState : getListingStates()) {
			if(first.equals(listingState.getIdentifier())) {
				return listingState;
			}
		}
		// Paths that do not start with a listing identifier are left unchanged by toAbsolutePath.
		return UNDEFINED;
	}
}
