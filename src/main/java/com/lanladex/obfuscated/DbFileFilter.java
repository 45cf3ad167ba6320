/*
 * Filename filter that accepts names starting with the given prefix and ending in ".db", both
 * compared case-sensitively.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.FilenameFilter;

class DbFileFilter implements FilenameFilter {
	final ChunkedDatabase owner;
	private final String prefix;

	DbFileFilter(ChunkedDatabase database, String s) {
		owner = database;
		prefix = s;
	}

	public boolean accept(File dir, String name) {
		if (name.startsWith(prefix) && name.endsWith(".db")) return true;
		return false;
	}
}
