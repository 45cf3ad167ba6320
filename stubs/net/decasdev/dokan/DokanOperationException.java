// Stand-in for net.decasdev.dokan.DokanOperationException of the Java binding to the Dokan file-system driver for
// Windows, which no registry serves and whose driver these machines lack: a callback's failure, carrying the Windows error code the driver reports.
package net.decasdev.dokan;

public class DokanOperationException extends Exception {

	/** Windows system error code, e.g. 2 for a file not found. */
	public final int errorCode;

	public DokanOperationException(int errorCode) {
		this("Windows error " + errorCode, errorCode);
	}

	public DokanOperationException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}
}
