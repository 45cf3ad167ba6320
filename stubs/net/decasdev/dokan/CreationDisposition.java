// Stand-in for net.decasdev.dokan.CreationDisposition of the Java binding to the Dokan file-system driver for
// Windows, which no registry serves and whose driver these machines lack: the Windows CreateFile dispositions.
package net.decasdev.dokan;

public interface CreationDisposition {

	int CREATE_NEW = 1;
	int CREATE_ALWAYS = 2;
	int OPEN_EXISTING = 3;
	int OPEN_ALWAYS = 4;
	int TRUNCATE_EXISTING = 5;
}
