// Stand-in for the file-system object of Callback File System (CBFS), a commercial Windows
// file-system driver with a native Java binding that no registry serves. It answers as the binding
// does on a machine where the driver is not installed: no module reports a status (null), creating
// the storage fails with ERROR_FILE_NOT_FOUND (2), and installing the driver is not possible.
// The registration key is kept but never validated: operations that need a licence fail with
// CbfsNotValidLicenseException.
package com.lanladex.cbfs;

public class CallbackFileSystem {

	/** Windows' ERROR_FILE_NOT_FOUND: what the binding reports when the driver is missing. */
	private static final int ERROR_FILE_NOT_FOUND = 2;
	/** Windows' ERROR_INVALID_HANDLE: the storage was not created. */
	private static final int ERROR_INVALID_HANDLE = 6;

	private final CbfsCallbacks callbacks;
	private String productName;
	private String registrationKey;
	private boolean storageCreated;
	private boolean disposed;

	public CallbackFileSystem(CbfsCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public void init() {
		init(null);
	}

	public void init(String productName) {
		this.productName = productName;
		disposed = false;
	}

	public void setRegistrationKey(String key) {
		this.registrationKey = key;
	}

	/**
	 * Returns "version;details" of the module, or null when it is not installed, as none is here.
	 */
	public String getModuleStatus(String productName, long module) {
		return getModuleStatusStatic(productName, module);
	}

	public static String getModuleStatusStatic(String productName, long module) {
		return null;
	}

	/** Installing needs the Windows driver package, which cannot be installed here. */
	public void install(String cabFile, String productName, boolean supportPnP, long modules) {
		throw new UnsupportedOperationException("The CBFS driver cannot be installed on this machine: " + cabFile);
	}

	public void installIcon(String iconPath, String iconId) {
		throw new UnsupportedOperationException("The CBFS driver is not installed: icon " + iconId);
	}

	public void uninstallIcon(String iconId) {
		throw new UnsupportedOperationException("The CBFS driver is not installed: icon " + iconId);
	}

	public void createStorage() throws CbfsIOException {
		throw new CbfsIOException("CBFS driver not installed", ERROR_FILE_NOT_FOUND);
	}

	public void deleteStorage(boolean force) {
		storageCreated = false;
	}

	public void disableMetadataCache(boolean disable) {
	}

	public void addMountingPoint(String mountingPoint, int flags, int authenticationId) throws CbfsIOException {
		checkStorage();
		checkLicence();
	}

	public void deleteMountingPoint(String mountingPoint, int flags, int authenticationId) {
	}

	public void mountMedia(int timeout) throws CbfsIOException {
		checkStorage();
		checkLicence();
	}

	public void unmountMedia(boolean force) {
	}

	public void setIcon(String iconId) throws CbfsIOException {
		checkStorage();
	}

	public void resetIcon() throws CbfsIOException {
		checkStorage();
	}

	public void releaseUnusedFiles() {
	}

	public void dispose() {
		storageCreated = false;
		disposed = true;
	}

	private void checkStorage() throws CbfsIOException {
		if (disposed || !storageCreated) {
			throw new CbfsIOException("CBFS storage not created", ERROR_INVALID_HANDLE);
		}
	}

	/** No key can be verified without the native library, so none is ever accepted. */
	private void checkLicence() throws CbfsNotValidLicenseException {
		throw new CbfsNotValidLicenseException("Registration key not valid: " + (registrationKey == null ? "none" : "not verified"), 0);
	}
}
