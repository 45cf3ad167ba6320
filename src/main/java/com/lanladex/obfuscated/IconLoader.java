/*
 * Loads one icon from a file with the Win32 ExtractIconEx call and wraps its handle as an SWT
 * Image. Surrounding double quotes are stripped from the path first. The result is null when no
 * icon is found or the Image factory method cannot be called.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;
import org.eclipse.swt.widgets.Display;

/**
 * Loads an icon from a file via Win32
 */
public class IconLoader {

	/**
	 * Returns the small or large icon at iIconIndex, depending on isSmall.
	 */
	static Image loadIcon(Display d, String fImagePath, int iIconIndex, boolean isSmall) {

        while(fImagePath.startsWith("\"")) fImagePath = fImagePath.substring(1);
        while(fImagePath.endsWith("\"")) fImagePath = fImagePath.substring(0,fImagePath.length()-1);
        
        // The path is converted to a null-terminated Win32 string with code page 0.
        TCHAR tPath = new TCHAR(0, fImagePath, true);

        int[] phiconLarge = new int[1];
        int[] phiconSmall = new int[1];

        // Only the array for the requested size is passed, the other is null, and at most one icon
        // is extracted.
        OS.ExtractIconEx(tPath, iIconIndex, isSmall ? null : phiconLarge, isSmall ? phiconSmall : null, 1);
        // A handle left at zero means no icon was found at that index.
        if (phiconLarge[0] != 0 || phiconSmall[0] != 0) {
            int peIconHandle = isSmall ? phiconSmall[0] : phiconLarge[0];
            try {
                // Image.win32_new is in SWT's Windows build only; other builds have no icon handle.
                return (Image) Image.class.getMethod("win32_new", Device.class, int.class, long.class).invoke(null, d, SWT.ICON, (long) peIconHandle);
            } catch (ReflectiveOperationException e) {
                // When reflection fails, no Image is created and null is returned.
                return null;
            }
        }
        return null;
    }
}
