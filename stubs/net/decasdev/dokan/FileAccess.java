// Stand-in for net.decasdev.dokan.FileAccess of the Java binding to the Dokan file-system driver for
// Windows, which no registry serves and whose driver these machines lack: the Windows file access right bits.
package net.decasdev.dokan;

public interface FileAccess {

	int FILE_READ_DATA = 0x1;
	int FILE_WRITE_DATA = 0x2;
	int FILE_APPEND_DATA = 0x4;
	int FILE_READ_EA = 0x8;
	int FILE_WRITE_EA = 0x10;
	int FILE_EXECUTE = 0x20;
	int FILE_DELETE_CHILD = 0x40;
	int FILE_READ_ATTRIBUTES = 0x80;
	int FILE_WRITE_ATTRIBUTES = 0x100;
	int DELETE = 0x10000;
	int READ_CONTROL = 0x20000;
	int WRITE_DAC = 0x40000;
	int WRITE_OWNER = 0x80000;
	int SYNCHRONIZE = 0x100000;
	int GENERIC_ALL = 0x10000000;
	int GENERIC_EXECUTE = 0x20000000;
	int GENERIC_WRITE = 0x40000000;
	int GENERIC_READ = 0x80000000;
}
