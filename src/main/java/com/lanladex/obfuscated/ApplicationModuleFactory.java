package com.lanladex.obfuscated;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * Creates the drive integration of the platform and the installers of its driver.
 */
public interface ApplicationModuleFactory {

	FileSystemIntegration createFileSystemIntegration(IApplicationInfo info);

	/**
	 * The installer the driver needs before first use, or null when it is installed.
	 */
	ComponentInstaller createInstallationSetup(IApplicationInfo info);

	/**
	 * The installer that repairs or updates the driver after the given failure.
	 */
	ComponentInstaller createInstallation(ComponentException returnCode);

	/**
	 * The installer of an available driver update, or null when the driver is up to date.
	 */
	ComponentInstaller getUpdateCheck(IApplicationInfo info);
}
