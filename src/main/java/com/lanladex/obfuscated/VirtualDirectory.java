/*
 * An in-memory, read-only folder that maps names to wrapped folder contents. It keeps insertion
 * order in a LinkedHashMap and a separate list of the entries added as visible. Lookups by name
 * see every entry, hidden or not, while getChildren returns only the visible ones.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VirtualDirectory implements FolderContent, ContainerItemInfo {
	private Map entries = new LinkedHashMap(3); // FileName, ItemInfoWrapper
	private List children = new ArrayList();      // ItemInfoWrapper

	VirtualDirectory() {
	}

	void addEntry(FileName remoteName, FolderContent content, boolean visible) {
		putEntry(remoteName, new ContainerInfoWrapper(remoteName, content), visible);
	}

	private void putEntry(FileName remoteName, ItemInfoWrapper content, boolean visible) {
		// A repeated name replaces the map value; its wrapper is then taken out of the visible
		// list, and it is added back only when visible is true.
		if (entries.put(remoteName, content) != null) {
			children.remove(content);
		}
		if (visible) {
			children.add(content);
		}
	}

	public Collection getChildren() {
		// Returns a copy, so callers cannot change the visible list.
		return new ArrayList(children);
	}

	public WritableContent findContent(FileName name) {
		ItemInfoWrapper content = (ItemInfoWrapper) entries.get(name);
		return content == null ? null : content.getTarget();
	}

	public ItemInfo findEntry(FileName name) {
		return (ItemInfo) entries.get(name);
	}

	public long getLastModified() {
		// Reports the current time on every call, and setLastModified ignores its argument, so
		// there is no stored timestamp.
		return System.currentTimeMillis();
	}

	public void setLastModified(long l) {
	}

	public boolean isReadOnly() {
		return true;
	}

	public boolean isTemporary() {
		return false;
	}

	public boolean isArchive() {
		return false;
	}

	public FileName getItemInfo() {
		return SafeFileName.EMPTY;
	}

	public boolean isFolder() {
		return false;
	}

	public NamePath getPath() {
		return new NamePath();
	}
}
