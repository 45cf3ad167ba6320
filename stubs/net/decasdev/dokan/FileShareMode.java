// Stand-in for net.decasdev.dokan.FileShareMode of the Java binding to the Dokan file-system driver for
// Windows, which no registry serves and whose driver these machines lack: the Windows file share mode bits.
package net.decasdev.dokan;

public interface FileShareMode {

	int FILE_SHARE_READ = 0x1;
	int FILE_SHARE_WRITE = 0x2;
	int FILE_SHARE_DELETE = 0x4;
}
