// Stand-in for org.eclipse.swt.internal.win32.OS, part of SWT's Windows internals that the GTK
// build of SWT lacks. There are no Windows icon handles here: ExtractIconEx finds no icon, as
// Windows does for a file that has none.
package org.eclipse.swt.internal.win32;

public class OS {

	private OS() {
	}

	/**
	 * Extracts up to nIcons icons from index nIconIndex of lpszFile into the handle arrays that are
	 * not null and returns how many were extracted. No icon can be had on this platform, so every
	 * requested handle is 0 and the result is 0.
	 */
	public static int ExtractIconEx(TCHAR lpszFile, int nIconIndex, int[] phiconLarge, int[] phiconSmall, int nIcons) {
		for (int i = 0; i < nIcons; i++) {
			if (phiconLarge != null && i < phiconLarge.length) {
				phiconLarge[i] = 0;
			}
			if (phiconSmall != null && i < phiconSmall.length) {
				phiconSmall[i] = 0;
			}
		}
		return 0;
	}
}
