package com.lanladex.application.resources;

import com.lanladex.obfuscated.LineReader;

import java.io.IOException;
import java.io.Reader;
import java.util.TreeMap;

/**
 * @see java.util.Properties
 */
public class SortedProperties extends TreeMap {

    /**
     * Reads a property list (key and element pairs) from the input character
     * stream in a simple line-oriented format.
     * <p>
     * Properties are processed in terms of lines. There are two kinds of line,
     * <i>natural lines</i> and <i>logical lines</i>. A natural line is defined
     * as a line of characters that is terminated either by a set of line
     * terminator characters (<code>\n</code> or <code>\r</code> or
     * <code>\r\n</code>) or by the end of the stream. A natural line may be
     * either a blank line, a comment line, or hold all or some of a key-element
     * pair. A logical line holds all the data of a key-element pair, which may
     * be spread out across several adjacent natural lines by escaping the line
     * terminator sequence with a backslash character <code>\</code>. Note that
     * a comment line cannot be extended in this manner; every natural line that
     * is a comment must have its own comment indicator, as described below.
     * Lines are read from input until the end of the stream is reached.
     * 
     * <p>
     * A natural line that contains only white space characters is considered
     * blank and is ignored. A comment line has an ASCII <code>'#'</code> or
     * <code>'!'</code> as its first non-white space character; comment lines are
     * also ignored and do not encode key-element information. In addition to
     * line terminators, this format considers the characters space (
     * <code>' '</code>, <code>'&#92;u0020'</code>), tab (
     * <code>'\t'</code>, <code>'&#92;u0009'</code>), and form feed (
     * <code>'\f'</code>, <code>'&#92;u000C'</code>) to be white space.
     * 
     * <p>
     * If a logical line is spread across several natural lines, the backslash
     * escaping the line terminator sequence, the line terminator sequence, and
     * any white space at the start the following line have no affect on the key
     * or element values. The remainder of the discussion of key and element
     * parsing (when loading) will assume all the characters constituting the
     * key and element appear on a single natural line after line continuation
     * characters have been removed. Note that it is <i>not</i> sufficient to
     * only examine the character preceding a line terminator sequence to decide
     * if the line terminator is escaped; there must be an odd number of
     * contiguous backslashes for the line terminator to be escaped. Since the
     * input is processed from left to right, a non-zero even number of 2<i>n</i>
     * contiguous backslashes before a line terminator (or elsewhere) encodes
     * <i>n</i> backslashes after escape processing.
     * 
     * <p>
     * The key contains all of the characters in the line starting with the first
     * non-white space character and up to, but not including, the first
     * unescaped <code>'='</code>, <code>':'</code>, or white space character
     * other than a line terminator. All of these key termination characters may
     * be included in the key by escaping them with a preceding backslash
     * character; for example,
     * <p>
     * 
     * <code>\:\=</code>
     * <p>
     * 
     * would be the two-character key <code>":="</code>. Line terminator
     * characters can be included using <code>\r</code> and <code>\n</code>
     * escape sequences. Any white space after the key is skipped; if the first
     * non-white space character after the key is <code>'='</code> or
     * <code>':'</code>, then it is ignored and any white space characters after
     * it are also skipped. All remaining characters on the line become part of
     * the associated element string; if there are no remaining characters, the
     * element is the empty string <code>""</code>. Once the raw character
     * sequences constituting the key and element are identified, escape
     * processing is performed as described above.
     * 
     * <p>
     * As an example, each of the following three lines specifies the key
     * <code>"Truth"</code> and the associated element value
     * <code>"Beauty"</code>:
     * 
     * <pre>
     * Truth = Beauty
     *  Truth:Beauty
     * Truth			:Beauty
     * </pre>
     * 
     * As another example, the following three lines specify a single property:
     * 
     * <pre>
     * fruits			apple, banana, pear, \
     *                  cantaloupe, watermelon, \
     *                  kiwi, mango
     * </pre>
     * 
     * The key is <code>"fruits"</code> and the associated element is:
     * 
     * <pre>
     * "apple, banana, pear, cantaloupe, watermelon, kiwi, mango"
     * </pre>
     * 
     * Note that a space appears before each <code>\</code> so that a space will
     * appear after each comma in the element; the <code>\</code> at the end of
     * the line, the line terminator, and the leading white space on the
     * continuation line are merely discarded and are <i>not</i> replaced by
     * one or more other characters.
     * <p>
     * As a third example, the line:
     * 
     * <pre>
     * cheeses
     * </pre>
     * 
     * specifies that the key is <code>"cheeses"</code> and the associated
     * element is the empty string <code>""</code>.
     * <p>
     * 
     * <a name="unicodeescapes"></a> Characters in keys and elements can be
     * represented in escape sequences similar to those used for character and
     * string literals (see sections 3.3 and 3.10.6 of
     * <i>The Java Language Specification</i>). The differences from the
     * literal escape sequences defined in
     * <i>The Java Language Specification</i> are:
     * <ul>
     * 
     * <li>Octal escapes are not recognized.
     * 
     * <li>The character sequence <code>\b</code> does <i>not</i> represent a
     * backspace character.
     * 
     * <li>The method does not treat a backslash character,
     * <code>'\'</code>, before a non-valid escape character as an error;
     * the backslash is silently dropped. For example, in a Java string the
     * sequence <code>"\z"</code> would cause a compile time error. In
     * contrast, this method silently drops the backslash. Therefore, this
     * method treats the two character sequence <code>"\b"</code> as
     * equivalent to the single character <code>'b'</code>.
     * 
     * <li>Escapes are not necessary for single and double quotes; however,
     * by the rule above, single and double quote characters preceded by a
     * backslash still yield single and double quote characters,
     * respectively.
     * 
     * <li>Only a single 'u' character is allowed in a Uniocde escape sequence.
     * </ul>
     * 
     * @param reader the input character stream.
     * @throws IOException if error occurs when reading from the input stream.
     */

    public synchronized void load(Reader reader) throws IOException {
	// The lock covers only load itself. The inherited TreeMap methods are unsynchronized, so a
	// reader on another thread may see a partially loaded map. Entries are kept in key order, and
	// a repeated key keeps the value from its last line.
	loadLines(new LineReader(reader));
    }

    /**
     * Reads every logical line from the line reader, splits it into key and
     * value and puts the unescaped pair into this map.
     * 
     * @param lineReader The reader supplying the logical lines
     * 
     */
    private void loadLines(LineReader lineReader) throws IOException {

	int limit;
	int keyLen;
	int valueStart;
	char c;
	boolean hasSep;
	boolean precedingBackslash;
	// Scratch buffer reused for every line. When a key or value exceeds 1024 chars, loadConvert
	// allocates a larger one locally but does not hand it back, so each such long line allocates
	// again.
	char[] convtBuf = new char[1024];
	// limit bounds the chars of the current logical line in lineBuf; a negative value ends the
	// loop.
	while ((limit = lineReader.readLine()) >= 0) {
	    c = 0;
	    keyLen = 0;
	    // Defaults to limit, so a line holding only a key, such as "cheeses", gets the empty
	    // value.
	    valueStart = limit;
	    hasSep = false;

	    precedingBackslash = false;
	    // Key scan stops at the first unescaped '=', ':' or white space. The backslash flag
	    // toggles, so in a\\=b the two backslashes cancel and '=' ends the key, while in a\=b it
	    // does not.
	    while (keyLen < limit) {
		c = lineReader.lineBuf[keyLen];
		// need check if escaped.
		if ((c == '=' || c == ':') && !precedingBackslash) {
		    valueStart = keyLen + 1;
		    hasSep = true;
		    break;
		} else if ((c == ' ' || c == '\t' || c == '\f')
		        && !precedingBackslash) {
		    // White space ends the key without setting hasSep, so the next loop can still consume
		    // one '=' or ':' after it, as in "Truth   :Beauty".
		    valueStart = keyLen + 1;
		    break;
		}
		if (c == '\\') {
		    precedingBackslash = !precedingBackslash;
		} else {
		    precedingBackslash = false;
		}
		keyLen++;
	    }
	    // Skips white space and at most one separator; a second one starts the value, so "k==v"
	    // gives the value "=v".
	    while (valueStart < limit) {
		c = lineReader.lineBuf[valueStart];
		if (c != ' ' && c != '\t' && c != '\f') {
		    if (!hasSep && (c == '=' || c == ':')) {
			hasSep = true;
		    } else {
			break;
		    }
		}
		valueStart++;
	    }

	    // Key and value are unescaped separately from the raw chars; the key's escaping
	    // backslashes are dropped only here.
	    String key = loadConvert(lineReader.lineBuf, 0, keyLen, convtBuf);
	    String value = loadConvert(lineReader.lineBuf, valueStart, limit
		    - valueStart, convtBuf);
	    this.put(key, value);

	}
    }

    /**
     * Converts encoded &#92;uxxxx to unicode chars and changes special saved
     * chars to their original forms
     */
    private String loadConvert(char[] in, int off, int len, char[] convtBuf) {
	if (convtBuf.length < len) {
	    int newLen = len * 2;
	    // len * 2 overflows to a negative number once len exceeds Integer.MAX_VALUE / 2, so the
	    // size is capped instead.
	    if (newLen < 0) {
		newLen = Integer.MAX_VALUE;
	    }
	    convtBuf = new char[newLen];
	}
	char aChar;
	char[] out = convtBuf;
	int outLen = 0;
	int end = off + len;

	while (off < end) {
	    aChar = in[off++];
	    if (aChar == '\\') {
		aChar = in[off++];
		if (aChar == 'u') {
		    // Read the xxxx
		    int value = 0;
		    for (int i = 0; i < 4; i++) {
			aChar = in[off++];
			switch (aChar) {
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
			    value = (value << 4) + aChar - '0';
			    break;
			case 'a':
			case 'b':
			case 'c':
			case 'd':
			case 'e':
			case 'f':
			    value = (value << 4) + 10 + aChar - 'a';
			    break;
			case 'A':
			case 'B':
			case 'C':
			case 'D':
			case 'E':
			case 'F':
			    value = (value << 4) + 10 + aChar - 'A';
			    break;
			default:
			    throw new IllegalArgumentException(
			            "Malformed \\uxxxx encoding.");
			}
		    }
		    out[outLen++] = (char) value;
		} else {
		    // Only t, r, n and f map to control chars. Any other escaped char is kept and its
		    // backslash dropped, so \: yields ':' and \\ yields one backslash.
		    if (aChar == 't') {
			aChar = '\t';
		    } else {
			if (aChar == 'r') {
			    aChar = '\r';
			} else {
			    if (aChar == 'n') {
				aChar = '\n';
			    } else {
				if (aChar == 'f') {
				    aChar = '\f';
				}
			    }
			}
		    }
		    out[outLen++] = aChar;
		}
	    } else {
		out[outLen++] = aChar;
	    }
	}
	return new String(out, 0, outLen);
    }

    private static final char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6',
	    '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
}
