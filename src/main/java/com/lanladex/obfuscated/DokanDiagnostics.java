package com.lanladex.obfuscated;

import java.io.File;

/**
 * Checks of the Dokan drive, taken once when built: library loaded, drive ready, drive root
 * reachable, drive letter mapped.
 */
class DokanDiagnostics implements DiagnosticTest {
	private static final String[] LABELS = { "Dokan library loaded", "Drive ready", //$NON-NLS-1$ //$NON-NLS-2$
			"Drive root accessible", "Drive letter mapped" }; //$NON-NLS-1$ //$NON-NLS-2$

	private final boolean[] results;

	DokanDiagnostics(DokanDrive drive) {
		results = new boolean[LABELS.length];
		results[0] = drive.isInitialized();
		results[1] = drive.isReady();
		results[2] = new File(drive.getRootPath()).exists();
		results[3] = drive.isDriveMapped(drive.driveLetter);
	}

	public String[] getLabels() {
		return LABELS.clone();
	}

	public boolean getResult(int index) {
		return results[index];
	}
}
