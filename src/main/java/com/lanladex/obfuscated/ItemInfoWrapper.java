package com.lanladex.obfuscated;

import java.io.IOException;

/**
 * Lists a content object under a name. Folder contents are wrapped as folder entries, readable
 * contents as file entries with a length.
 */
public class ItemInfoWrapper implements ItemInfo {

	private final FileName name;
	private final WritableContent target;

	public ItemInfoWrapper(FileName name, WritableContent target) {
		this.name = name;
		this.target = target;
	}

	public static ItemInfo create(FileName name, WritableContent content) {
		if (content instanceof FolderContent) {
			return new ContainerInfoWrapper(name, (FolderContent) content);
		}
		if (content instanceof ReadableContent) {
			return new SizedInfoWrapper(name, content);
		}
		return new ItemInfoWrapper(name, content);
	}

	public WritableContent getTarget() {
		return target;
	}

	public FileName getItemInfo() {
		return name;
	}

	public boolean isReadOnly() throws IOException {
		return target.isReadOnly();
	}

	public boolean isFolder() throws IOException {
		return target.isFolder();
	}

	public long getLastModified() throws IOException {
		return target.getLastModified();
	}

	public NamePath getPath() {
		return target.getPath();
	}

	@Override
	public String toString() {
		return name + " -> " + target;
	}

	/**
	 * File entry whose length is that of the wrapped content.
	 */
	private static class SizedInfoWrapper extends ItemInfoWrapper implements SizedItem {

		SizedInfoWrapper(FileName name, WritableContent target) {
			super(name, target);
		}

		public long getLength() throws IOException {
			return ((ReadableContent) getTarget()).getLength();
		}
	}
}
