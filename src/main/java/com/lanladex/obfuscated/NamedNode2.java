package com.lanladex.obfuscated;

/**
 * Content of an item that is neither a file nor a folder, so it can be neither read nor listed.
 */
public class NamedNode2 extends ItemFile {

	public NamedNode2(FsiFileSystem fileSystem, AbstractItem item) {
		super(fileSystem, item);
	}

	public boolean isReadOnly() {
		return true;
	}
}
