package com.lanladex.obfuscated;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes the VM write a heap dump into a directory when it runs out of memory.
 */
public class HeapDumper {
	private static final Logger log = LoggerFactory.getLogger(HeapDumper.class);

	private HeapDumper() {
	}

	/**
	 * Does nothing but log when the VM does not offer the HotSpot diagnostic options.
	 */
	public static void enableOnOomDump(File directory) {
		try {
			HotSpotDiagnosticMXBean bean = ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class);
			if (bean == null) {
				log.info("heap dumps on out of memory are not supported by this VM");
				return;
			}
			bean.setVMOption("HeapDumpPath", directory.getAbsolutePath());
			bean.setVMOption("HeapDumpOnOutOfMemoryError", "true");
		} catch (RuntimeException e) {
			log.warn("could not enable heap dumps on out of memory", e);
		}
	}
}
