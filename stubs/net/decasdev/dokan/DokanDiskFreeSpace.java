// Stand-in for net.decasdev.dokan.DokanDiskFreeSpace of the Java binding to the Dokan file-system driver for
// Windows, which no registry serves and whose driver these machines lack: the space figures of a drive, in bytes.
package net.decasdev.dokan;

public class DokanDiskFreeSpace {

	public long freeBytesAvailable;
	public long totalNumberOfBytes;
	public long totalNumberOfFreeBytes;
}
