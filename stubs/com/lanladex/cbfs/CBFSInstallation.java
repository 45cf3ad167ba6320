// Stand-in for the installer of the Callback File System (CBFS) driver, a commercial Windows
// file-system driver that no registry serves, whose driver package (cbfs.cab) is not shipped
// here. It answers as on a machine without the driver: no installed driver to update, and an
// installation that cannot be carried out.
package com.lanladex.cbfs;

import com.lanladex.obfuscated.ComponentException;
import com.lanladex.obfuscated.ComponentInstaller;
import com.lanladex.obfuscated.DriveBackend;
import com.lanladex.obfuscated.LocalizedMessages;
import com.lanladex.obfuscated.TaskProgressListener;

import java.io.IOException;

public class CBFSInstallation extends ComponentInstaller {

	public CBFSInstallation(boolean update) {
		super("CbFS", update, update);
	}

	/** An installation of the driver, an update when the failure that asks for it says so. */
	public static ComponentInstaller createCBFSInstallation(ComponentException cause) {
		return new CBFSInstallation(cause != null && cause.isUpdate());
	}

	/** An update of the installed driver, or null when none is installed, as here. */
	public static ComponentInstaller checkForUpdate() {
		if (CallbackFileSystem.getModuleStatusStatic(com.lanladex.cbfs.installer.CBFSInstaller.PRODUCT_NAME, CbfsConstants.CBFS_MODULE_DRIVER) == null) {
			return null;
		}
		return new CBFSInstallation(true);
	}

	@Override
	protected void install(TaskProgressListener progressListener) throws IOException {
		throw new IOException("The CBFS driver package is not available on this machine");
	}

	@Override
	public DriveBackend getType() {
		return DriveBackend.CBFS;
	}

	@Override
	protected String getErrorMessage() {
		return LocalizedMessages.getString("DokanSetupFacade.InstallManually", getComponentName());
	}
}
