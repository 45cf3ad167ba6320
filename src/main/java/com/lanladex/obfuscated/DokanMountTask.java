package com.lanladex.obfuscated;

import net.decasdev.dokan.Dokan;
import net.decasdev.dokan.DokanOptions;

/**
 * Mounts the Dokan drive on its own thread. Dokan.mount serves the drive until it is unmounted;
 * when it fails instead, the waiting start of the drive is cancelled, and a missing driver marks
 * that an installation is required.
 */
class DokanMountTask implements Runnable {
	private final DokanDrive drive;
	private final DokanOptions options;

	DokanMountTask(DokanDrive drive, DokanOptions options) {
		this.drive = drive;
		this.options = options;
	}

	public void run() {
		int result = Dokan.mount(options);
		switch (result) {
		case Dokan.DOKAN_SUCCESS:
			DokanDrive.log.info("dokan drive {}:\\ unmounted", options.driveLetter); //$NON-NLS-1$
			return;
		case Dokan.DOKAN_DRIVER_INSTALL_ERROR:
			DokanDrive.log.warn("dokan driver not installed"); //$NON-NLS-1$
			drive.installRequired = true;
			break;
		case Dokan.DOKAN_DRIVE_LETTER_ERROR:
			DokanDrive.log.warn("invalid drive letter for dokan: {}", options.driveLetter); //$NON-NLS-1$
			break;
		case Dokan.DOKAN_START_ERROR:
			DokanDrive.log.warn("dokan driver could not be started"); //$NON-NLS-1$
			break;
		case Dokan.DOKAN_MOUNT_ERROR:
			DokanDrive.log.warn("dokan could not mount drive {}:\\", options.driveLetter); //$NON-NLS-1$
			break;
		default:
			DokanDrive.log.warn("dokan mount failed with code {}", result); //$NON-NLS-1$
			break;
		}
		drive.cancelled = true;
	}
}
