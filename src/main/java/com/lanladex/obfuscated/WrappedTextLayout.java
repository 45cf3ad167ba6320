/*
 * Wraps text into lines that fit a pixel width and a height limit, then draws them left-aligned or
 * centred. setText lays the text out only when it actually changes, measuring with the given GC
 * and storing the lines, their widths and the line height that draw and getSize read, so setText
 * must run before either. Text that overflows the available lines is cut on the last line and ends
 * with three dots. ellipsize is a separate single-line helper that shortens a string to a width
 * and ends it with two dots.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.NotPossibleException;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public class WrappedTextLayout {
	private boolean center;

	private int width;

	private int maxHeight;

	private String[] lines;

	private int[] lineWidths;

	private int lineHeight;

	private String text;

	public WrappedTextLayout(final int width, final int maxHeight, final boolean center) {
		this.center = center;
		this.width = width;
		this.maxHeight = maxHeight;
	}

	private void layoutLines(final GC gc, String string) {
		Point size = gc.stringExtent(string);
		lineHeight = size.y;

		// Fast path: a string without a newline that fits the width needs no wrapping.
		if (size.x <= width && string.indexOf("\n") < 0) {
			lineWidths = new int[] { size.x };
			lines = new String[] { string };
		} else {
			// The line count is how many line heights fit in maxHeight, at least 1: maxHeight 50
			// with 16-pixel text gives 3 lines.
			int maxLines = Math.max(1, maxHeight / size.y);
			lineWidths = new int[maxLines];
			lines = new String[maxLines];

			int lineIdx = 0;
			while (lineIdx < lineWidths.length) {
				int nextBreakIndex = 0;
				// extend the current line word by word until it no longer fits
				while (true) {
					// Both searches start one past the previous break, so a break at index 0 is
					// never found.
					int nextNewlineIdx = string.indexOf("\n", nextBreakIndex + 1);
					nextBreakIndex = string.indexOf(' ', nextBreakIndex + 1);
					String substring;
					boolean newline = false;
					// A newline before the next space ends the line early; a carriage return before
					// it is dropped and the break is skipped afterwards.
					if (nextNewlineIdx >= 0 && (nextBreakIndex < 0 || nextNewlineIdx < nextBreakIndex)) {
						newline = true;
						nextBreakIndex = nextNewlineIdx;
						substring = string.substring(0, nextBreakIndex > 0
								&& string.charAt(nextBreakIndex - 1) == '\r' ? nextBreakIndex - 1 : nextBreakIndex);
					} else {
						substring = nextBreakIndex == -1 ? string : string.substring(0, nextBreakIndex);
					}
					size = gc.stringExtent(substring);
					// A fitting chunk becomes the line so far. While spaces remain, the loop
					// retries with a longer chunk; when none remain, the whole rest of the string
					// has been placed.
					if (size.x <= width && !newline) {
						lines[lineIdx] = substring;
						lineWidths[lineIdx] = size.x;
						if (nextBreakIndex != -1) {
							continue;
						}
						string = "";
					} else {
						// An explicit newline ends the line there, and the newline itself is
						// dropped from the remaining text.
						if (newline) {
							lines[lineIdx] = substring;
							string = string.substring(nextBreakIndex + 1);
						} else {
							// If not even the first word fits, the line is cut character by
							// character to the width. Otherwise the last chunk that fitted is kept
							// and removed from the string.
							if (lines[lineIdx] == null) {
								lines[lineIdx] = breakLine(gc, string, width);
							}
							string = string.substring(lines[lineIdx].length());
						}
						lineWidths[lineIdx] = gc.stringExtent(lines[lineIdx]).x;
					}
					lineIdx++;
					break;
				}
			}
			// Leftover text is joined onto the last line, then trimmed one character at a time
			// until it fits the width minus the dots.
			if (string.length() > 0) {
				int maxWidth = width - gc.stringExtent("...").x;
				String substring = lines[maxLines - 1] + ' ' + string;
				while (substring.length() > 0
						&& gc.stringExtent(substring).x > maxWidth) {
					substring = substring.substring(0, substring.length() - 1);
				}
				substring = substring + "...";
				lines[maxLines - 1] = substring;
				lineWidths[maxLines - 1] = gc.stringExtent(substring).x;
			}
		}
	}

	private String breakLine(final GC gc, final String string, final int maxWidth) {
		// Returns the longest prefix within maxWidth; reaching the end would mean the whole string
		// fits, which the caller excludes.
		for (int i = 0; i < string.length(); i++) {
			if (gc.stringExtent(string.substring(0, i + 1)).x > maxWidth) {
				return string.substring(0, i);
			}
		}
		throw new NotPossibleException();
	}

	public void setText(final GC gc, final String newText) {
		// Relayout is skipped for the same reference, for null, or for equal text; an index error
		// during layout is rethrown with the text attached.
		if (text != newText && newText != null && !newText.equals(text)) {
			try {
				text = newText;
				layoutLines(gc, newText);
			} catch (StringIndexOutOfBoundsException e) {
				throw new ApplicationRuntimeException("Label: " + text, e);
			}
		}
	}

	public static String ellipsize(final String string, final int maxWidth, final GC gc) {
		String trimmedText = string.trim();
		Point size = gc.stringExtent(trimmedText);
		if (size.x <= maxWidth) {
			return trimmedText;
		} else {
			size = gc.stringExtent(trimmedText);
			// The first guess scales the character count by the width ratio: 40 characters
			// measuring 200 px into 100 px gives 20, refined one character at a time below.
			int substringLenght = maxWidth * trimmedText.length() / size.x;
			String substring = trimmedText.substring(0, substringLenght).trim();
			// Guesses of 2 or fewer characters skip refinement and keep at most the first two
			// characters.
			if (substringLenght > 2) {
				size = gc.stringExtent(substring + "..");
				if (size.x > maxWidth) {
					while (size.x > maxWidth) {
						substringLenght--;
						substring = trimmedText.substring(0, substringLenght).trim();
						size = gc.stringExtent(substring + "..");
					}
				} else {
					int lastLength = substringLenght;
					// The text grows while the dotted string is narrower than maxWidth, then keeps
					// the length from before the step that reached or passed it.
					while (size.x < maxWidth) {
						lastLength = substringLenght;
						substringLenght++;
						substring = trimmedText.substring(0,  substringLenght).trim();
						size = gc.stringExtent(substring + "..");
					}
					substring = trimmedText.substring(0,  lastLength).trim();
				}
			} else {
				substring = trimmedText.substring(0, Math.min(2, trimmedText.length())).trim();
			}
			return substring + "..";
		}
	}

	public void draw(final GC gc, final int x, final int y) {
		int linewidth = -1;
		int textWidth = 0;
		for (int idx = 0; idx < lineWidths.length; idx++) {
			// Centred lines are offset by half the spare width (width 100 and a 60-pixel line give
			// 20); each line sits one line height lower, plus one pixel.
			int offset = center ? (width - lineWidths[idx]) / 2 : 0;
			gc.drawText(lines[idx], x + offset, y + idx * lineHeight + 1, true);
			if (linewidth == -1) {
				linewidth = x + offset;
			}
			linewidth = Math.min(linewidth, x + offset);
			textWidth = Math.max(textWidth, gc.stringExtent(lines[idx]).x);
		}
	}

	public Point getSize() {
		// The height counts every allocated line slot, used or not.
		return new Point(width, lineHeight * lines.length);
	}
}
