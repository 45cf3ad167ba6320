// Stand-in for the callback base class of Callback File System (CBFS), a commercial Windows
// file-system driver with a native Java binding that no registry serves. The driver calls these
// methods for the operations on the mounted drive; as the driver is absent here, they are only
// reached by direct calls. An operation a subclass does not implement fails with
// ERROR_INVALID_FUNCTION (1), as an unhandled callback does.
package com.lanladex.cbfs;

import java.nio.ByteBuffer;

public class CbfsCallbacks {

	/** Windows' ERROR_INVALID_FUNCTION. */
	private static final int ERROR_INVALID_FUNCTION = 1;

	/** Calls back into the driver from within a callback. */
	public static class Helpers {
		private volatile long timeout;

		/**
		 * Gives the operation under way this many more milliseconds before the driver cancels it.
		 */
		public void resetTimeout(long milliseconds) {
			timeout = milliseconds;
		}
	}

	protected final Helpers helpers = new Helpers();

	private static WinError notImplemented() {
		return new WinError(ERROR_INVALID_FUNCTION);
	}

	protected Object onOpenFile(String fileName, int desiredAccess, int shareMode) {
		throw notImplemented();
	}

	protected Object onCreateFile(String fileName, int desiredAccess, int attributes, int shareMode) {
		throw notImplemented();
	}

	protected void onCloseFile(Object handle) {
		throw notImplemented();
	}

	protected FileInfo onGetFileInfo(String fileName) {
		throw notImplemented();
	}

	protected Object onCreateEnumeration(Object directoryInfo) {
		throw notImplemented();
	}

	protected DirectoryEntry onEnumerate(Object dirEnum, String mask) {
		throw notImplemented();
	}

	protected void onCloseEnumeration(Object dirEnum) {
		throw notImplemented();
	}

	protected void onSetEndOfFile(Object handle, long endOfFile) {
		throw notImplemented();
	}

	protected void onSetAllocationSize(Object handle, long allocationSize) {
		throw notImplemented();
	}

	protected void onSetFileAttributes(Object handle, long creationTime, long lastAccessTime, long lastWriteTime,
			int attributes) {
		throw notImplemented();
	}

	protected boolean onCanFileBeDeleted(String fileName) {
		throw notImplemented();
	}

	protected void onDeleteFile(String fileName) {
		throw notImplemented();
	}

	protected void onRenameOrMoveFile(String oldName, String newName) {
		throw notImplemented();
	}

	protected void onRead(Object handle, long offset, ByteBuffer buffer) {
		throw notImplemented();
	}

	protected void onWrite(Object handle, long offset, ByteBuffer buffer) {
		throw notImplemented();
	}

	protected void onGetVolumeSize(VolumeSize result) {
		throw notImplemented();
	}

	protected boolean onIsDirectoryEmpty(String directoryName) {
		throw notImplemented();
	}

	protected void onFlushFile(Object handle, String fileName) {
		throw notImplemented();
	}
}
