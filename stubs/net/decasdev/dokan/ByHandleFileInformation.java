// Stand-in for net.decasdev.dokan.ByHandleFileInformation of the Java binding to the Dokan file-system driver for
// Windows, which no registry serves and whose driver these machines lack: a file's data as in Windows' BY_HANDLE_FILE_INFORMATION (times as FILETIME).
package net.decasdev.dokan;

public class ByHandleFileInformation {

	public int fileAttributes;
	public long creationTime;
	public long lastAccessTime;
	public long lastWriteTime;
	public int volumeSerialNumber;
	public long fileSize;
	public int numberOfLinks;
	public long fileIndex;

	public ByHandleFileInformation(int fileAttributes, long creationTime, long lastAccessTime, long lastWriteTime,
			int volumeSerialNumber, long fileSize, int numberOfLinks, long fileIndex) {
		this.fileAttributes = fileAttributes;
		this.creationTime = creationTime;
		this.lastAccessTime = lastAccessTime;
		this.lastWriteTime = lastWriteTime;
		this.volumeSerialNumber = volumeSerialNumber;
		this.fileSize = fileSize;
		this.numberOfLinks = numberOfLinks;
		this.fileIndex = fileIndex;
	}

	@Override
	public String toString() {
		return "ByHandleFileInformation[attributes=" + fileAttributes + ", creationTime=" + creationTime
				+ ", lastAccessTime=" + lastAccessTime + ", lastWriteTime=" + lastWriteTime + ", volumeSerialNumber="
				+ volumeSerialNumber + ", fileSize=" + fileSize + ", numberOfLinks=" + numberOfLinks + ", fileIndex="
				+ fileIndex + "]";
	}
}
