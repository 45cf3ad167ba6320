package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads the logical lines of a properties file: blank lines and comment lines (first non-blank
 * char '#' or '!') are skipped, the leading white space of each line is dropped, and a line that
 * ends in an odd number of backslashes goes on with the next line, without the backslash, the line
 * break and the next line's leading white space. Other backslash escapes are kept as they are.
 */
public class LineReader {

	public char[] lineBuf = new char[1024];

	private final Reader reader;

	private final char[] inBuf = new char[8192];

	private int inLimit = 0;

	private int inOff = 0;

	public LineReader(Reader reader) {
		this.reader = reader;
	}

	/**
	 * Reads the next logical line into lineBuf.
	 * 
	 * @return the number of chars of the line in lineBuf, or -1 at the end of the input
	 */
	public int readLine() throws IOException {
		int len = 0;
		boolean skipWhiteSpace = true;
		boolean isCommentLine = false;
		boolean isNewLine = true;
		boolean appendedLineBegin = false;
		boolean precedingBackslash = false;
		boolean skipLF = false;

		while (true) {
			if (inOff >= inLimit) {
				inLimit = reader.read(inBuf);
				inOff = 0;
				if (inLimit <= 0) {
					// End of input: a pending line is returned unless it is a comment.
					if (len == 0 || isCommentLine) {
						return -1;
					}
					return precedingBackslash ? len - 1 : len;
				}
			}
			char c = inBuf[inOff++];
			if (skipLF) {
				skipLF = false;
				if (c == '\n') {
					continue;
				}
			}
			if (skipWhiteSpace) {
				if (c == ' ' || c == '\t' || c == '\f') {
					continue;
				}
				if (!appendedLineBegin && (c == '\r' || c == '\n')) {
					continue;
				}
				skipWhiteSpace = false;
				appendedLineBegin = false;
			}
			if (isNewLine) {
				isNewLine = false;
				if (c == '#' || c == '!') {
					isCommentLine = true;
					continue;
				}
			}

			if (c != '\n' && c != '\r') {
				if (isCommentLine) {
					continue;
				}
				if (len == lineBuf.length) {
					char[] larger = new char[lineBuf.length * 2];
					System.arraycopy(lineBuf, 0, larger, 0, len);
					lineBuf = larger;
				}
				lineBuf[len++] = c;
				precedingBackslash = (c == '\\') ? !precedingBackslash : false;
			} else {
				// End of a natural line.
				if (isCommentLine || len == 0) {
					isCommentLine = false;
					isNewLine = true;
					skipWhiteSpace = true;
					len = 0;
					continue;
				}
				if (precedingBackslash) {
					// The line goes on: drop the backslash and the next line's leading blanks.
					len -= 1;
					skipWhiteSpace = true;
					appendedLineBegin = true;
					precedingBackslash = false;
					if (c == '\r') {
						skipLF = true;
					}
				} else {
					if (c == '\r') {
						skipLF = true;
					}
					return len;
				}
			}
		}
	}
}
