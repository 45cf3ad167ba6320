/*
 * Draws a one-line string that may contain one <a ...>...</a> link and records where the link
 * landed so clicks can be tested. parse splits the text into prefix, link and suffix, measures the
 * link, and caches by the last text. draw truncates the text to maxWidth, optionally centres it,
 * paints the link in the border colour and optionally in bold, then stores hitBounds and endX.
 * isHit and getEndX report what the last draw stored.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class LinkTextLayout {

	private String prefixText;
	private String link;
	private String suffixText;
	private Rectangle linkBounds;
	private Rectangle hitBounds;
	private int endX;
	/**
	 * Cache key for parse: when the text equals it, parse returns at once and the parts from the
	 * previous parse stay in place.
	 */
	private String lastText;
	/**
	 * Set by draw before it parses; parse reads it to choose the font used to measure the link.
	 */
	private boolean boldLink;

	public boolean isHit(int x, int y) {
		if (this.hitBounds != null && this.hitBounds.contains(x, y)) {
			return true;
		}

		return false;
	}

	public int getEndX() {
		return this.endX;
	}

	public int measureWidth(org.eclipse.swt.graphics.GC gc, String text) {
		this.parse(gc, text);

		// Width of the link part only, or 0 when the text has no complete link.
		return this.linkBounds == null ? 0 : this.linkBounds.width;
	}

	public int draw(org.eclipse.swt.graphics.GC gc, Theme theme, Rectangle bounds,
			int x, int y, int maxWidth, String text, boolean boldLink,
			boolean center, ColorScheme colorScheme) {
		assert text != null;

		this.boldLink = boldLink;
		Color foreground = gc.getForeground();

		gc.setForeground(theme.getForegroundColor());

		this.parse(gc, text);

		int textWidth = 0;
		// Width of the whole visible text with the tags removed.
		textWidth = gc.stringExtent(this.prefixText + this.link + this.suffixText).x;
		// Shorten the text until it fits and mark the cut with "..".
		if (maxWidth > 0 && textWidth > maxWidth) {
			// Each pass drops one character and re-measures with the two dots counted. When the
			// text ends with </a>, the character just before the closing tag goes, so the link
			// shrinks first. Once the link is empty, the text becomes the prefix minus one
			// character, and the tags are gone from then on. Example: "See <a>ab</a>" becomes "See
			// <a>a</a>", then "See <a></a>", then "See".
			while (textWidth > maxWidth && text.length() > 0) {

				if (text.endsWith("</a>")) {
					assert this.suffixText.length() == 0;

					if (this.link.length() == 0) {
						text = this.prefixText;
						if (text.length() > 0) {
							text = text.substring(0, text.length() - 1);
						}

						this.parse(gc, text);
						textWidth = gc.stringExtent(this.prefixText + ".." ).x;
					} else {

						text = text.substring(0, text.length() - "</a>".length() - 1)
								+ "</a>";
						this.parse(gc, text);
						textWidth = gc.stringExtent(this.prefixText
								+ this.link + "..").x;
					}

				} else {
					text = text.substring(0, text.length() - 1);
					this.parse(gc, text);
					textWidth = gc.stringExtent(this.prefixText
							+ this.link + this.suffixText + "..").x;
				}
			}

			// The dots go on the last non-empty part; if only the prefix remains, linkBounds is
			// cleared so no link is drawn or hit-tested.
			if (this.suffixText.length() > 0) {
				this.suffixText += "..";
			} else if (this.link.length() > 0) {
				this.link += "..";
			} else {
				this.linkBounds = null;
				this.prefixText += "..";
			}
		}

		// Centring uses the truncated width: with maxWidth 100 and a width of 60, x moves right by
		// 20. A maxWidth of 0 or less never centres.
		if (center && textWidth < maxWidth) {
			x += (maxWidth - textWidth) / 2;
		}

		gc.drawText(this.prefixText, x, y, true);
		int drawnWidth = 0;

		drawnWidth += gc.stringExtent(this.prefixText).x;
		int endPosition;
		if (this.linkBounds != null) {

			// The link rectangle is shifted by the bounds origin and the draw position, so isHit
			// can test points given in the same space as bounds.
			this.hitBounds = new Rectangle(this.linkBounds.x + bounds.x + x, bounds.y
					+ y, this.linkBounds.width,
					this.linkBounds.height);

			Font font = gc.getFont();
			int linkX;
			if (boldLink) {
				gc.setFont(FontCache.getInstance().getBoldFont());
			}

			gc.setForeground(colorScheme.getBorderColor());
			// Subtracting bounds.x gives back the drawing x, which is x plus the prefix width.
			linkX = this.hitBounds.x - bounds.x;

			gc.drawText(this.link, linkX, y, true);
			drawnWidth += gc.stringExtent(this.link).x;

			gc.setFont(font);

			gc.setForeground(theme.getForegroundColor());
			gc.drawText(this.suffixText, linkX + this.hitBounds.width, y,
					true);
			drawnWidth += gc.stringExtent(this.suffixText).x;

			// The returned value is the x where the drawn text ends: link start plus link width
			// plus suffix width.
			endPosition = 0;
			endPosition = linkX + this.hitBounds.width
					+ gc.stringExtent(this.suffixText).x;
		} else {
			this.hitBounds = null;
			x += gc.stringExtent(this.prefixText).x;
			endPosition = x;
		}

		// endX is a width measured from the start of the text, unlike the returned x position.
		this.endX = drawnWidth;

		gc.setForeground(foreground);

		return endPosition;
	}

	// Splits the text into the parts before, inside and after the first <a ...>...</a>.
	private void parse(org.eclipse.swt.graphics.GC gc, String text) {
		if (this.lastText == null || !this.lastText.equals(text)) {
			this.lastText = text;
			Font font = gc.getFont();

			int linkStart;
			Point linkSize;
			// tagEnd is the first ">" after "<a", and linkEnd is the first "</a>" after "<a". All
			// three must be found, or the whole text is treated as prefix.
			int tagEnd = (linkStart = text.indexOf("<a")) >= 0 ? text.indexOf(">", linkStart) : -1;
			int linkEnd = linkStart >= 0 && tagEnd >= 0 ? text.indexOf("</a>", linkStart) : -1;

			if (linkStart >= 0 && tagEnd >= 0 && linkEnd >= 0) {
				this.prefixText = text.substring(0, linkStart);
				this.link = text.substring(tagEnd + ">".length(), linkEnd);
				this.suffixText = text.substring(linkEnd + "</a>".length());
				Point prefixSize = gc.stringExtent(this.prefixText);

				if (this.boldLink) {
					gc.setFont(FontCache.getInstance().getBoldFont());
				}

				linkSize = gc.stringExtent(this.link);
				// The link's x is the prefix width, so linkBounds is relative to the start of the
				// text.
				this.linkBounds = new Rectangle(prefixSize.x, 0, linkSize.x, linkSize.y);

				// Restores the caller's font after the link was measured, possibly in bold.
				gc.setFont(font);
			} else {
				this.prefixText = text;
				this.link = "";
				this.suffixText = "";
				this.linkBounds = null;
			}
		}
	}
}
