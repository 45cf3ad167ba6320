// Stand-in for net.decasdev.dokan.DokanVolumeInformation of the Java binding to the Dokan file-system driver for
// Windows, which no registry serves and whose driver these machines lack: the description of a mounted volume.
package net.decasdev.dokan;

public class DokanVolumeInformation {

	public String volumeName;
	public int volumeSerialNumber;
	public int maximumComponentLength;
	public int fileSystemFlags;
	public String fileSystemName;
}
