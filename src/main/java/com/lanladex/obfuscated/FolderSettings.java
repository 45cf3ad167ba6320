package com.lanladex.obfuscated;

// The folder settings FilePropertiesFacade.getFolderSettings hands out for a folder's property page: the folder they belong to.
public class FolderSettings {

	final ContextItem folder;

	public FolderSettings(ContextItem folder) {
		this.folder = folder;
	}
}
