package com.lanladex.obfuscated;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes the JVM write a heap dump into a given folder when it runs out of memory.
 */
public class HeapDumper {
	private static final Logger log = LoggerFactory.getLogger(HeapDumper.class);

	private HeapDumper() {
	}

	/**
	 * A JVM without the HotSpot diagnostic bean, or one that refuses the options, is only logged.
	 */
	public static void enableOnOomDump(File dumpDir) {
		try {
			HotSpotDiagnosticMXBean bean = ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class);
			if (bean == null) {
				log.warn("No HotSpot diagnostic bean, heap dumps on OutOfMemoryError stay off");
				return;
			}
			bean.setVMOption("HeapDumpPath", dumpDir.getAbsolutePath());
			bean.setVMOption("HeapDumpOnOutOfMemoryError", "true");
		} catch (RuntimeException e) {
			log.warn("Could not enable heap dumps on OutOfMemoryError", e);
		}
	}
}
