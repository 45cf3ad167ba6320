// Stand-in for net.decasdev.dokan.DokanOptions of the Java binding to the Dokan file-system driver for
// Windows, which no registry serves and whose driver these machines lack: how a drive is mounted.
package net.decasdev.dokan;

public class DokanOptions {

	public char driveLetter = 'M';
	/** Number of threads serving callbacks; 0 lets the driver choose. */
	public int threadCount;

	@Override
	public String toString() {
		return "DokanOptions[driveLetter=" + driveLetter + ", threadCount=" + threadCount + "]";
	}
}
