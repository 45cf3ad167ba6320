package com.lanladex.obfuscated;

/**
 * One open Dokan handle on a path. All handles on a path share one FileNodeHolder, which counts
 * them and carries the deleted and delete-on-close marks.
 */
class FileHandle {

	/** Process id of the opener. */
	final long fileId;
	final FileNodeHolder node;
	/** Share mode the handle was opened with. */
	final int openMode;

	FileHandle(long fileId, FileNodeHolder node, int openMode) {
		this.fileId = fileId;
		this.node = node;
		this.openMode = openMode;
		node.retain();
	}

	WritableContent getNode() {
		return node.getHandle();
	}

	/**
	 * True once no handle holds the shared holder any more.
	 */
	boolean isEmpty() {
		return node.getRefCount() <= 0;
	}

	boolean isDeleted() {
		return node.isDeleted();
	}

	/**
	 * True when the path was opened with delete-on-close.
	 */
	boolean isLocked() {
		return node.isLocked();
	}

	boolean matchesPath(NamePath path) {
		return path.equals(getNode().getPath());
	}

	@Override
	public String toString() {
		return "FileHandle[" + fileId + ", " + getNode() + ", refs=" + node.getRefCount()
				+ (isDeleted() ? ", deleted" : "") + (isLocked() ? ", delete on close" : "") + "]";
	}
}
