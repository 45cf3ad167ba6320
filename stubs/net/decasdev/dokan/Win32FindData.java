// Stand-in for net.decasdev.dokan.Win32FindData of the Java binding to the Dokan file-system driver for
// Windows, which no registry serves and whose driver these machines lack: one directory entry as in Windows' WIN32_FIND_DATA (times as FILETIME).
package net.decasdev.dokan;

public class Win32FindData {

	public int fileAttributes;
	public long creationTime;
	public long lastAccessTime;
	public long lastWriteTime;
	public long fileSize;
	public int reserved0;
	public int reserved1;
	public String fileName;
	public String alternateFileName;

	public Win32FindData(int fileAttributes, long creationTime, long lastAccessTime, long lastWriteTime, long fileSize,
			int reserved0, int reserved1, String fileName, String alternateFileName) {
		this.fileAttributes = fileAttributes;
		this.creationTime = creationTime;
		this.lastAccessTime = lastAccessTime;
		this.lastWriteTime = lastWriteTime;
		this.fileSize = fileSize;
		this.reserved0 = reserved0;
		this.reserved1 = reserved1;
		this.fileName = fileName;
		this.alternateFileName = alternateFileName;
	}

	@Override
	public String toString() {
		return "Win32FindData[" + fileName + ", attributes=" + fileAttributes + ", size=" + fileSize + "]";
	}
}
