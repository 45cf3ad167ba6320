/*
 * Clickable label for a panel header whose font depends on a constructor flag: when it is set, the
 * cached system font replaces the label's default font.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

class HeaderFontWidget extends ClickableLabel {
	final ExpandablePanel owner;
	private final boolean useBoldFont;

	HeaderFontWidget(ExpandablePanel panel, Composite composite, ColorScheme color_scheme, boolean flag) {
		super(composite, color_scheme);
		owner = panel;
		useBoldFont = flag;
	}

	@Override
	protected Font getFont() {
		return useBoldFont ? FontCache.getInstance().getSystemFont() : super.getFont();
	}
}
