/*
 * Installs the callback file system driver and its icon from the command line. It creates and
 * initialises the wrapper, then reads the module status: with no status it installs the driver and
 * the icon; otherwise it removes and re-adds only the icon. The wrapper is disposed before the
 * process exits.
 */
package com.lanladex.cbfs.installer;

import com.lanladex.cbfs.CallbackFileSystem;
import com.lanladex.cbfs.CbfsCallbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CBFSInstaller {
	private static final Logger log = LoggerFactory.getLogger(CBFSInstaller.class);

	public static final String PRODUCT_NAME = "Lanladex";
	public static final String ICON_ID = PRODUCT_NAME;

	public static void main(String[] args) {
		final CallbackFileSystem cb = new CallbackFileSystem(new CbfsCallbacks());
		cb.init();

		final String status = cb.getModuleStatus(PRODUCT_NAME, 1L);
		if (status == null) {
			log.info("CBFS Driver is not installed; installing....");
			cb.install("..\\nativelibs\\cbfs.cab", PRODUCT_NAME, true, 196609L);
			cb.installIcon("icon.ico", ICON_ID);
		} else {
			log.info(status);
			log.info("2");
			cb.uninstallIcon(PRODUCT_NAME);
			cb.installIcon("icon.ico", ICON_ID);
		}
		cb.dispose();
		System.exit(1);
	}
}
