// Stand-in for net.decasdev.dokan.DokanFileInfo of the Java binding to the Dokan file-system driver for
// Windows, which no registry serves and whose driver these machines lack: the per-open-file context passed with each callback.
package net.decasdev.dokan;

public class DokanFileInfo {

	/** Set by the file system when it opens a file, passed back on later calls. */
	public long handle;
	/** Windows id of the process that made the request. */
	public int processId;
	public boolean isDirectory;

	@Override
	public String toString() {
		return "DokanFileInfo[handle=" + handle + ", processId=" + processId + ", isDirectory=" + isDirectory + "]";
	}
}
