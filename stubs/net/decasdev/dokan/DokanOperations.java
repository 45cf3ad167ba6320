// Stand-in for net.decasdev.dokan.DokanOperations of the Java binding to the Dokan file-system driver for
// Windows, which no registry serves and whose driver these machines lack: the callbacks the driver makes on a mounted drive.
package net.decasdev.dokan;

import java.nio.ByteBuffer;

public interface DokanOperations {

	void onCreateFile(String path, int accessFlag, int shareMode, int creationDisposition, int flags,
			DokanFileInfo fileInfo) throws DokanOperationException;

	void onOpenDirectory(String path, DokanFileInfo fileInfo) throws DokanOperationException;

	void onCreateDirectory(String path, DokanFileInfo fileInfo) throws DokanOperationException;

	void onCleanup(String path, DokanFileInfo fileInfo) throws DokanOperationException;

	void onCloseFile(String path, DokanFileInfo fileInfo) throws DokanOperationException;

	int onReadFile(String path, ByteBuffer bytes, long offset, DokanFileInfo fileInfo) throws DokanOperationException;

	int onWriteFile(String path, ByteBuffer buffer, long offset, DokanFileInfo fileInfo, boolean pagingIo)
			throws DokanOperationException;

	void onFlushFileBuffers(String path, DokanFileInfo fileInfo) throws DokanOperationException;

	ByHandleFileInformation onGetFileInformation(String path, DokanFileInfo fileInfo) throws DokanOperationException;

	Win32FindData[] onFindFiles(String path, DokanFileInfo fileInfo) throws DokanOperationException;

	Win32FindData[] onFindFilesWithPattern(String path, String pattern, DokanFileInfo fileInfo)
			throws DokanOperationException;

	void onSetFileAttributes(String path, int fileAttributes, DokanFileInfo fileInfo) throws DokanOperationException;

	void onSetFileTime(String path, long creationTime, long lastAccessTime, long lastWriteTime, DokanFileInfo fileInfo)
			throws DokanOperationException;

	void onDeleteFile(String path, DokanFileInfo fileInfo) throws DokanOperationException;

	void onDeleteDirectory(String path, DokanFileInfo fileInfo) throws DokanOperationException;

	void onMoveFile(String path, String newName, boolean replaceIfExisting, DokanFileInfo fileInfo)
			throws DokanOperationException;

	void onSetEndOfFile(String path, long length, DokanFileInfo fileInfo) throws DokanOperationException;

	void onLockFile(String path, long offset, long length, DokanFileInfo fileInfo) throws DokanOperationException;

	void onUnlockFile(String path, long offset, long length, DokanFileInfo fileInfo) throws DokanOperationException;

	DokanDiskFreeSpace onGetDiskFreeSpace(DokanFileInfo fileInfo) throws DokanOperationException;

	DokanVolumeInformation onGetVolumeInformation(String rootDirPath, DokanFileInfo fileInfo)
			throws DokanOperationException;

	void onUnmount(DokanFileInfo fileInfo) throws DokanOperationException;
}
