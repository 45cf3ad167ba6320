package com.lanladex.obfuscated;

/**
 * What an element holds, as FolderElement.getKind tells it; an account root holds no content of
 * its own and is EMPTY.
 */
public enum ElementKind {
	EMPTY
}
