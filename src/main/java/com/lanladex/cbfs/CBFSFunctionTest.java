package com.lanladex.cbfs;

import com.lanladex.obfuscated.DiagnosticTest;

import java.io.File;

/**
 * Checks of the CBFS drive, taken when asked: library loaded, driver installed, drive mounted,
 * drive root reachable.
 */
class CBFSFunctionTest implements DiagnosticTest {
	private static final String[] LABELS = { "CBFS library loaded", "CBFS driver installed",
			"Drive mounted", "Drive root accessible" };

	private final CBFSFileSystemIntegration integration;

	CBFSFunctionTest(CBFSFileSystemIntegration integration) {
		this.integration = integration;
	}

	public String[] getLabels() {
		return LABELS.clone();
	}

	public boolean getResult(int index) {
		switch (index) {
		case 0:
			return integration.isNativesLoaded();
		case 1:
			return integration.isDriverInstalled();
		case 2:
			return integration.isDriveMounted();
		case 3:
			return new File(integration.getRootPath()).exists();
		default:
			throw new IndexOutOfBoundsException("no check " + index);
		}
	}
}
