package com.lanladex.obfuscated;

/**
 * Folder entry: a folder content listed under a name.
 */
public class ContainerInfoWrapper extends ItemInfoWrapper implements ContainerItemInfo {

	public ContainerInfoWrapper(FileName name, FolderContent content) {
		super(name, content);
	}
}
