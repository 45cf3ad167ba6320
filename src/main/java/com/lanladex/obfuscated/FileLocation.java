/*
 * A named file tied to an owning content object that always reports itself as not removable.
 */
package com.lanladex.obfuscated;

import java.io.File;

class FileLocation extends NamedFile {
	final FileContent owner;

	FileLocation(final FileContent owner, final File file, final String name) {
		super(file, name);
		this.owner = owner;
	}

	public boolean isRemovable() {
		return false;
	}
}
