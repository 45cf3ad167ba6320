package com.lanladex.cbfs;

import com.lanladex.obfuscated.VirtualFileSystem;
import com.lanladex.obfuscated.FileSystemIntegration;
import com.lanladex.obfuscated.SearchContextResolver;
import com.lanladex.obfuscated.SettingsHolder;
import com.lanladex.obfuscated.ComponentException;
import com.lanladex.obfuscated.DriveBackend;
import com.lanladex.obfuscated.NamePath;
import com.lanladex.obfuscated.FileDropException;
import com.lanladex.obfuscated.DiagnosticTest;
import com.lanladex.obfuscated.ComponentInstaller;
import com.lanladex.obfuscated.MemoryLogHandler;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.slf4j.LoggerFactory;

/**
 * Integration of CBFS file system.
 * 
 */
public class CBFSFileSystemIntegration implements FileSystemIntegration {

	/**
	 * Instances share one static slf4j logger; the in-memory handler below is attached through
	 * java.util.logging under the same class name.
	 */
	private static final org.slf4j.Logger log = LoggerFactory
			.getLogger(CBFSFileSystemIntegration.class);
	/**
	 * Keeps recent log output in memory so getDebugText can return it. The second argument, 512,
	 * is passed to the handler unchanged.
	 */
	private static MemoryLogHandler handler = new MemoryLogHandler(
			new SimpleFormatter(), 512);
	static {
		Logger.getLogger(CBFSFileSystemIntegration.class.getName()).addHandler(
				handler);
	}
	/**
	 * Static, so it is shared by every instance. It becomes true once any instance has created
	 * storage in start, and nothing here resets it.
	 */
	private static boolean driverInstalled = false;

	private LanladexCBFSCallbacks callbacks;
	private CallbackFileSystem fileSystem;
	private String driveLetterString;
	private boolean isReady;
	private CBFSFunctionTest functionTest;

	private boolean nativesLoaded = false;

	private Throwable error;

	private boolean initialized = false;

	private boolean iconSet = false;

	private boolean driveMounted = false;

	/**
	 * Passed unchanged to both addMountingPoint and deleteMountingPoint, so mounting and removal
	 * use the same flags.
	 */
	private int mountFlags = 268697602;

	private String mountingPoint;

	/** timeout to wait for mounting cfbs (in milliseconds) */
	static final int cbfsDefaultTimeout = 30000;

	/** name of lanladex volume */
	static final String volumeName = "Lanladex";

	/** network name of lanladex drive */
	static final String serverName = "";

	/**
	 * If the native library cannot be linked, the error is stored and nativesLoaded stays false.
	 * start then reports it instead of the constructor failing.
	 */
	public CBFSFileSystemIntegration() {
		driveLetterString = SettingsHolder.getInstance().getConfig().getTransferSettings()
				.getPrefix();
		// Built once from the drive letter, serverName and volumeName, joined by semicolons. stop
		// must pass this same string to remove the mounting point.
		mountingPoint = driveLetterString + ";" + serverName + ";" + volumeName;

		functionTest = new CBFSFunctionTest(this);
		try {
			callbacks = new LanladexCBFSCallbacks();
			fileSystem = new CallbackFileSystem(callbacks);
			fileSystem.init(volumeName);
			nativesLoaded = true;

			// Runs only after init succeeded, so a link failure skips it as well.
			fileSystem
					.setRegistrationKey("YOUR_CBFS_REGISTRATION_KEY");
		} catch (UnsatisfiedLinkError e) {
			log.error("Could not load cbfs library", e);
			error = e;
		}
	}

	/**
	 * A module that is not found produces a warning, and then null is still passed to log.info.
	 */
	private void logVersions() {
		String status = getStatusOfDriver();
		if (status == null) {
			log.warn("cbfs.sys not installed.");
		}
		log.info(status);
		status = getStatusOfMountNotifier();
		if (status == null) {
			log.warn("CbFsMntNtf.dll not installed.");
		}
		log.info(status);
		status = getStatusOfNetRedirector();
		if (status == null) {
			log.warn("CbFsNetRdr.dll not installed.");
		}
		log.info(status);
	}

	/**
	 * Expects at least two parts separated by semicolons: the version, then details. Returns null
	 * when the module was not found.
	 */
	private static String formatStatus(String moduleName, String rawStatus) {
		if (rawStatus == null)
			return null;
		String[] statusParts = rawStatus.split(";");
		return moduleName + " version is " + statusParts[0] + ". "
				+ statusParts[1];
	}

	/**
	 * Returns the version of the module specified by the module id or null, if
	 * this module wasn't found.
	 */
	public static String getVersion(long module) {
		String status = CallbackFileSystem.getModuleStatusStatic(volumeName,
				module);
		// Keeps only the text before the first semicolon, which is the version part.
		return status == null ? null : status.split(";")[0];
	}

	private String getRawVersionOfDriver() {
		return fileSystem.getModuleStatus(volumeName, 1L);
	}

	/**
	 * Returns the version of the driver module (cbfs.sys) or null, if this
	 * module wasn't found.
	 */
	public String getVersionOfDriver() {
		String status = getRawVersionOfDriver();
		return status == null ? null : status.split(";")[0];
	}

	/**
	 * Returns a string containing the driver's version and more details about
	 * it (if the driver is installed and loadable), return null otherwise.
	 */
	public String getStatusOfDriver() {
		return formatStatus("cbfs.sys", getRawVersionOfDriver());
	}

	private String getRawVersionOfMountNotifier() {
		return fileSystem.getModuleStatus(volumeName,
				131072L);
	}

	/**
	 * Returns the mount notifier version or null, if this module wasn't found.
	 */
	public String getVersionOfMountNotifier() {
		String status = getRawVersionOfMountNotifier();
		return status == null ? null : status.split(";")[0];
	}

	/**
	 * Returns a string containing the mount notifier's version and more details
	 * about it (if the dll is installed and loadable), return null otherwise.
	 */
	public String getStatusOfMountNotifier() {
		return formatStatus("CbFsmntNtf3.dll", getRawVersionOfMountNotifier());
	}

	private String getRawVersionOfNetRedirector() {
		return fileSystem.getModuleStatus(volumeName,
				65536L);
	}

	public String getVersionOfNetRedirector() {
		String status = getRawVersionOfNetRedirector();
		return status == null ? null : status.split(";")[0];
	}

	/**
	 * Returns a string containing the net redirector's version and more details
	 * about it (if the dll is installed and loadable), return null otherwise.
	 */
	public String getStatusOfNetRedirector() {
		return formatStatus("CbFsNetRdr3.dll", getRawVersionOfNetRedirector());
	}

	@Override
	public String convertToOSExecutablePath(NamePath path) {
		// The root path already ends with a backslash, so the path's first character is dropped to
		// avoid a doubled separator.
		return getRootPath() + path.toSystemPath().substring(1);
	}

	/**
	 * @return the debug text
	 */
	public String getDebugText() {
		return handler.getLogText();
	}

	/**
	 * @return the number of open files
	 */
	@Override
	public int getOpenFileCount() {
		// Before start has created storage there is nothing to count, so this returns 0.
		if (fileSystem != null && initialized) {
			// release files to detect still open ones.
			fileSystem.releaseUnusedFiles();
			return callbacks.getOpenFileCount();
		}

		return 0;
	}

	/**
	 * @return the function test
	 */
	public DiagnosticTest getTest() {
		return functionTest;
	}

	/**
	 * @return the type of the integration
	 */
	public DriveBackend getType() {
		return DriveBackend.CBFS;
	}

	/**
	 * @return <code>true</code> if there are still some open files.
	 */
	public boolean hasUnsavedChanges() {
		// Unsaved changes here means only that some file is still open.
		if (getOpenFileCount() > 0)
			return true;
		return false;
	}

	/**
	 * @return <code>true</code> if the integration is ready.
	 */
	public boolean isReady() {
		return isReady;
	}

	@Override
	public boolean isInitialized() {
		return isReady();
	}

	/**
	 * @return <code>true</code> if the given path starts with the root path of
	 *         the drive.
	 */
	public boolean isLanladexPath(String path) {
		return path.startsWith(getRootPath());
	}

	/**
	 * The order is fixed: create storage, add the mounting point, mount, then set the icon. Each
	 * flag is set only after its step succeeds, so stop undoes only the steps that completed.
	 */
	@Override
	public void start(Runnable run) throws IOException, ComponentException {
		if (!nativesLoaded) {
			throw new CBFSInstallationRequiredException(error, false);
		}
		boolean reportErrorToLog = true;
		try {
			try {
				logVersions();
				fileSystem.createStorage();
				initialized = true;
			} catch (CbfsIOException e) {
				// Error code 2 is turned into an installation-required exception; any other code
				// is rethrown unchanged.
				if (e.getErrorCode() == ErrorCode.FILE_NOT_FOUND) {
					// driver is not installed
					log.warn("CBFS drivers not installed", e);
					throw new CBFSInstallationRequiredException(e, false);
				} else {
					throw e;
				}
			}

			log.debug("CBFS storage created.");

			// cbfs is installed = true
			driverInstalled = true;
			fileSystem.disableMetadataCache(true);
			try {
				fileSystem.addMountingPoint(mountingPoint, mountFlags, 0);
				log.debug("mounting point added: " + mountingPoint);
				fileSystem.mountMedia(cbfsDefaultTimeout);
				driveMounted = true;
			} catch (CbfsIOException e) {
				log.debug("Error while adding cbfs mounting point.", e);
				// Code 183 means the mounting point already exists. It is reported as a broken
				// setup and marked so the outer handler does not log it a second time.
				if (e.getErrorCode() == ErrorCode.ALREADY_EXISTS) {
					// Already exists
					log
							.warn("Cannot mount CBFS drive. Drive letter may already be in use.");
					reportErrorToLog = false;
					CBFSInstallationRequiredException fsLic = new CBFSInstallationRequiredException(
							e, true);
					fsLic.setSetupBroken(true);
					throw fsLic;
				} else {
					throw e;
				}
			}

			try {
				fileSystem.setIcon(volumeName);
				iconSet = true;
				log.debug("Icon set");
			} catch (CbfsIOException e) {
				log.info("Error setting icon.");
				// Only code 126 is ignored, and the drive starts without an icon. Any other code
				// aborts start.
				if (e.getErrorCode() == ErrorCode.MOD_NOT_FOUND) {
					// error 126 is tolerated, the drive works without an icon
				} else {
					throw e;
				}
			}

			// The callback runs only once the drive is ready.
			isReady = true;
			run.run();
		} catch (RuntimeException e) {
			log.warn("Error while initializing cbfs.", e);
			// Runtime failures are wrapped so callers only need to handle IOException, and the
			// original stays available as the cause.
			IOException ioe = new IOException(e.getMessage());
			ioe.initCause(e);
			throw ioe;
		} catch (CbfsIOException e) {
			if(reportErrorToLog)
				log.warn("Error while initializing cbfs.", e);
			throw e;
		} 
	}

	/**
	 * Does nothing unless storage was created. Storage is always deleted and the file system
	 * disposed, even if unmounting throws.
	 */
	public void stop() {
		if (fileSystem != null && initialized) {
			try {
				if (driveMounted) {
					// release unused files
					fileSystem.releaseUnusedFiles();
	
					// unmount system
					fileSystem.unmountMedia(true);
	
					// remove mounting point
					fileSystem.deleteMountingPoint(mountingPoint, mountFlags, 0);
				}

				// reset icon
				try {
					if (iconSet) {
						fileSystem.resetIcon();
						iconSet = false;
					}
				} catch (CbfsIOException e) {
					log.info("Error resetting icon.");
					// Icon reset failures are logged and do not stop shutdown.
					if (e.getErrorCode() == ErrorCode.ALREADY_EXISTS) {
						// nothing to do
					}
				} catch (RuntimeException e) {
					log.error("Error while shutting down", e);
				}
			} finally {
				// delete storage
				fileSystem.deleteStorage(true);
				fileSystem.dispose();
				initialized = false;
				isReady = false;
				driveMounted = false;
			}
		}

	}

	/** @return return the apps root path */
	public String getRootPath() {
		return driveLetterString + "\\";
	}

	/**
	 * Returns the Lanladex file system
	 * 
	 * @return the file system or <code>null</code>, if not initialized.
	 */
	VirtualFileSystem getFileSystem() {
		if (fileSystem == null) {
			return null;
		} else {
			return callbacks.getFileSystem();
		}
	}

	/**
	 * Is the driver installed?
	 * 
	 * @return <code>true</code> if it is installed.
	 */
	boolean isDriverInstalled() {
		return driverInstalled;
	}

	/**
	 * @return <code>true</code> if the native library was loaded.
	 */
	boolean isNativesLoaded() {
		return nativesLoaded;
	}

	/**
	 * Is the drive currently mounted?
	 * 
	 * @return <code>true</code> if the drive is mounted.
	 */
	public boolean isDriveMounted() {
		return driveMounted;
	}

	/**
	 * Checks if the driver is installed and returns the setup otherwise.
	 * 
	 * @return the setup or null, if the driver is already installed and
	 *         loadable or the library could not be linked.
	 */
	public static ComponentInstaller getInitialInstallationSetup() {
		try {
			// Module 1 is the driver, the same id that getRawVersionOfDriver queries.
			if (getVersion(1L) == null) {
				return CBFSInstallation.createCBFSInstallation(null);
			} else
				return null; // installed and ready to use.
		} catch (LinkageError e) {
			// library error
			return null;
		}
	}

	@Override
	public NamePath convertToLanladexPath(String osPath) throws IOException {
		if (!isLanladexPath(osPath)) {
			throw new FileDropException(osPath);
		} else {
			try {
				// Removes the drive root prefix and normalizes what is left. isLanladexPath has
				// already checked that the prefix is present.
				return SearchContextResolver.resolveRoot(new NamePath(osPath
						.substring(getRootPath().length())));
			} catch (ItemEmptyException e) {
				throw (IOException) new IOException().initCause(e);
			} catch (InvalidFileNameException e) {
				throw (IOException) new IOException().initCause(e);
			}
		}
	}
}
