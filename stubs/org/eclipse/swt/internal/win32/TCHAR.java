// Stand-in for org.eclipse.swt.internal.win32.TCHAR, part of SWT's Windows internals that the
// GTK build of SWT lacks: a string as a Windows wide-character buffer.
package org.eclipse.swt.internal.win32;

public class TCHAR {

	public final int codePage;
	public final char[] chars;

	/** The characters of string, followed by a NUL when terminate is set. */
	public TCHAR(int codePage, String string, boolean terminate) {
		this.codePage = codePage;
		int length = string.length();
		chars = new char[terminate ? length + 1 : length];
		string.getChars(0, length, chars, 0);
	}

	/** Number of characters before the first NUL. */
	public int strlen() {
		int i = 0;
		while (i < chars.length && chars[i] != 0) {
			i++;
		}
		return i;
	}

	@Override
	public String toString() {
		return new String(chars, 0, strlen());
	}
}
