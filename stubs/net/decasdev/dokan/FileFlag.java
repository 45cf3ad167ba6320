// Stand-in for net.decasdev.dokan.FileFlag of the Java binding to the Dokan file-system driver for
// Windows, which no registry serves and whose driver these machines lack: the Windows CreateFile flag bits (the high word of the flags).
package net.decasdev.dokan;

public interface FileFlag {

	int FILE_FLAG_OPEN_NO_RECALL = 0x00100000;
	int FILE_FLAG_OPEN_REPARSE_POINT = 0x00200000;
	int FILE_FLAG_POSIX_SEMANTICS = 0x01000000;
	int FILE_FLAG_BACKUP_SEMANTICS = 0x02000000;
	int FILE_FLAG_DELETE_ON_CLOSE = 0x04000000;
	int FILE_FLAG_SEQUENTIAL_SCAN = 0x08000000;
	int FILE_FLAG_RANDOM_ACCESS = 0x10000000;
	int FILE_FLAG_NO_BUFFERING = 0x20000000;
	int FILE_FLAG_OVERLAPPED = 0x40000000;
	int FILE_FLAG_WRITE_THROUGH = 0x80000000;
}
