/*
 * Keeps one shared set of SWT fonts, all derived from the display's system font. In compact mode
 * (service mode 1) the base is the system font shrunk by two points; otherwise it is the display's
 * own font. Every font the cache creates is recorded in the fonts list. The cache registers itself
 * with disposeExec, so run() disposes those fonts when the display is disposed, along with the
 * shrunk base font in compact mode. The header font is created lazily and is also added to the
 * list.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Font cache. Releases all its fonts when the display is disposed.
 */
public class FontCache implements Runnable {

	private static final FontCache INSTANCE = new FontCache();

	private Font systemFont;

	private Font mediumFont;

	private Font smallBoldFont;

	private Font headerFont;

	private Font smallFont;

	private Font arialFont;

	private Font plainFont;

	private Font largeFont;

	private Font boldFont;

	private Font boldItalicFont;

	private Font italicFont;

	private ArrayList fonts;

	private FontCache() {
		// INSTANCE is built during class initialization, so the class must first be touched on a
		// thread with a current Display; off such a thread Display.getCurrent returns null.
		initFonts(Display.getCurrent());
	}

	public void refresh(Display d) {
		initFonts(d);
	}

	/**
	 * Allocate fonts and add them to a list so that we can dispose them
	 * 
	 * @param d
	 */
	private void initFonts(Display d) {
		fonts = new ArrayList();

		final boolean isCompactView = FacadeApplication.getService(
				ItemFlagsProvider.class).getMode() == 1;

		// In compact mode the cache creates its own system font, which run() disposes. Otherwise
		// it uses the display's font, which the cache does not own and never adds to fonts.
		if (isCompactView) {
			this.systemFont = deriveFont(d.getSystemFont(), -2, SWT.NORMAL);
		} else {
			this.systemFont = d.getSystemFont();
		}

		boldFont = deriveFont(systemFont, 0, SWT.BOLD);
		fonts.add(boldFont);

		italicFont = deriveFont(systemFont, 0, SWT.ITALIC);
		fonts.add(italicFont);

		boldItalicFont = deriveFont(systemFont, 0, SWT.ITALIC | SWT.BOLD);
		fonts.add(boldItalicFont);

		largeFont = deriveFont(systemFont, +2, SWT.NORMAL);
		fonts.add(largeFont);

		mediumFont = deriveFont(systemFont, -1, SWT.NORMAL);

		fonts.add(mediumFont);

		// Unlike the others, the Arial font is not derived from systemFont: it is 7 points in
		// compact mode and 5 otherwise, on the medium font's device.
		arialFont = new Font(mediumFont.getDevice(), "Arial",
				isCompactView ? 7 : 5, SWT.NORMAL);

		fonts.add(arialFont);

		smallBoldFont = deriveFont(systemFont, -1, SWT.BOLD);
		fonts.add(smallBoldFont);

		smallFont = deriveFont(systemFont, -2, SWT.NORMAL);
		fonts.add(smallFont);

		plainFont = deriveFont(systemFont, 0, SWT.BOLD);
		fonts.add(plainFont);

		// run is registered here, so every font listed above is disposed together with the
		// display.
		d.disposeExec(this);
	}

	public synchronized Font getHeaderFont() {
		// The header font is created on first request, and again if it has been disposed. It is
		// added to fonts so that run disposes it as well.
		if (headerFont == null || headerFont.isDisposed()) {
			headerFont = deriveFont(systemFont, +4, SWT.BOLD);
			fonts.add(headerFont);
		}
		return this.headerFont;
	}

	public void run() {
		for (Iterator it = fonts.iterator(); it.hasNext();) {
			Font f = (Font) it.next();
			f.dispose();
		}
		// The mode is read again at dispose time. Only the shrunk copy of the system font is
		// disposed, because in the other mode the display's own system font is in use.
		if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 1) {
			this.systemFont.dispose();
		}

		fonts.clear();
	}

	public Font getMediumFont() {
		return this.mediumFont;

	}

	public Font getSmallBoldFont() {
		return this.smallBoldFont;
	}

	public Font getBoldFont() {
		return boldFont;
	}

	/**
	 * Returns the bold-italic variant.
	 */
	public Font getDoubleFont() {
		return boldItalicFont;
	}

	public Font getItalicFont() {
		return italicFont;
	}

	public Font getLargeFont() {
		return largeFont;
	}

	public Font getPlainFont() {
		return plainFont;
	}

	public Font getSystemFont() {
		return systemFont;
	}

	/**
	 * Takes the first FontData of base, adds diff to its height and replaces its style. For
	 * example, a 9-point base with diff -2 and SWT.BOLD gives a new 7-point bold Font. The caller
	 * owns the result and must dispose it.
	 */
	public static Font deriveFont(Font base, int diff, int style) {
		FontData fd = base.getFontData()[0];
		if (diff != 0)
			fd.setHeight(fd.getHeight() + diff);
		fd.setStyle(style);
		return new Font(base.getDevice(), fd);
	}

	public static FontCache getInstance() {
		return INSTANCE;
	}

	public Font getArialFont() {
		return this.arialFont;
	}
}
