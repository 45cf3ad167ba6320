package com.lanladex.obfuscated;

import com.lanladex.common.domain.ECurrency;
import com.lanladex.common.exception.FeedbackException;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static formatting and parsing helpers for sizes, rates, durations, dates, percentages, hex and
 * short strings; the class holds no instance state.
 */
public class ByteFormat {

	private final static String[] sizeUnits = new String[] { "B", "KB", "MB", "GB", "TB", "PB" };
	private final static String[] durationUnits = new String[] { "ms", "s", "min", "h", " days" };
	/**
	 * Each factor converts the unit at the same index into the next one; the last entry is a
	 * sentinel so the largest unit never scales further.
	 */
	private final static int[] durationFactors = new int[] { 1000, 60, 60, 24, Integer.MAX_VALUE };
	public static String[] monthNames = new String[] { "January", "February", "March", "April", "May", "June", "July", "August", "September",
			"October", "November", "December" };

	/**
	 * Formats a byte count as a human-readable size string. Negative values are
	 * treated as zero.
	 * 
	 * @return the formatted size
	 */

	public static String formatByteSize(double bytes) {
		// Negative counts are clamped first so the output never carries a minus sign, which the
		// assertion below relies on.
		if (bytes < 0) {
			bytes = 0;
		}
		String result = formatScaled(bytes, 0, false);
		assert (bytes >= 0) == !result.contains("-") : bytes;
		return result;
	}

	/**
	 * Converts large capacity numbers into human-usable units.
	 * 
	 * @param prescaleIterations
	 *          number of scaling steps that are applied even if the value is
	 *          below 1024
	 * @param alwaysFullFigures
	 *          if true and the integral part is zero, up to three digits are
	 *          shown after the separator (.)
	 * @param primeValue
	 *          the value to be formatted into a string
	 * @return the formatted string in the best size unit possible
	 */

	static public String formatScaled(double primeValue, int prescaleIterations, boolean alwaysFullFigures) {

		int scaleIterations = 0;
		int scale = 1024;

		double retval = primeValue;

		int floor;
		// The non-short-circuit "|" makes sure prescaleIterations is always decremented, so the
		// prescale count is used up one step per loop even when the value already reaches 1024.
		while ((retval >= scale) | (prescaleIterations-- > 0)) {
			retval /= scale;
			scaleIterations++;
		}

		// Rounds to one decimal and then truncates to the integral part, e.g. 1.96 gives 20 and
		// then 2, so values close to the next integer are counted as that integer.
		floor = (int) Math.rint(retval * 10);
		floor /= 10;
		String sf = Integer.toString(floor);
		int numDigits = sf.length();

		// Only when the integral part is 0 do we show three digits after the point, e.g. 0.1234
		// gives "0.12" plus a truncated third digit.
		if (alwaysFullFigures && floor == 0) { // avoids losing needed precision
			// after separator
			floor = (int) Math.rint((retval - floor) * 100);
			floor /= 10;
			sf = sf + "." + floor;

			// NOT ROUNDED ANY MORE
			floor = (int) ((retval * 10 - floor) * 10);
			sf = sf + floor;
		} else if (numDigits < 2) {
			// With a single integral digit, one rounded decimal is added unless it is zero, e.g.
			// 1.44 gives "1.4" and 2.02 gives "2".
			floor = (int) Math.rint((retval - floor) * 10);
			if (floor != 0) {
				sf = sf + "." + Integer.toString(floor);
			}
		} else {

			// two or more integral digits: round to a whole number
			floor = (int) Math.round(retval);
			sf = Integer.toString(floor);
		}

		// Values that are scaled past PB get the "?B" unit instead of an out-of-range index.
		return sf + " " + (scaleIterations >= sizeUnits.length ? "?B" : sizeUnits[scaleIterations]);
	}

	/**
	 * Format date or time with the default locale.
	 * 
	 * @param dateStamp
	 *          the date stamp to convert
	 * @return a human-readable string
	 * @see #formatDateOrTime(long,Locale)
	 */

	public static String formatDateOrTimeDefault(long dateStamp) {
		return formatDateOrTime(dateStamp, Locale.getDefault());
	}

	/**
	 * Format date or time in readable form. Within twelve hours of now the
	 * result is a time string, otherwise a date string; 0 and -1 give an empty
	 * string.
	 * 
	 * @param dateStamp
	 *          the date stamp to convert
	 * @param locale
	 *          the language to use
	 * @return a human-readable string
	 */

	public static String formatDateOrTime(long dateStamp, Locale locale) {
		// This is a difference in milliseconds; the twelve-hour window applies
		// both before and after now.
		long diffMillis = Math.abs(System.currentTimeMillis() - dateStamp);

		if (diffMillis < 12 * 60 * 60 * 1000) {
			DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
			return df.format(new Date(dateStamp));
		} else if (dateStamp == 0 || dateStamp == -1) {
			return "";
		} else {
			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
			return df.format(new Date(dateStamp));
		}
	}

	/**
	 * Format a timestamp as a time within twelve hours of now, otherwise as date
	 * and time; 0 and -1 give an empty string.
	 * 
	 * @param timestamp
	 *          the date to be formatted
	 * @return a nice String out of it
	 */

	public static String formatFullDateTime(long timestamp) {
		DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
		String formattedTime = df.format(new Date(timestamp));

		long diffMillis = Math.abs(System.currentTimeMillis() - timestamp);

		if (diffMillis < 12 * 60 * 60 * 1000) {
			return formattedTime;
		}

		if (timestamp == 0 || timestamp == -1) {
			return "";
		}

		df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

		return df.format(new Date(timestamp)) + " " + formattedTime;
	}

	/**
	 * Format a timestamp.
	 * 
	 * @param timestamp
	 *          the date to be formatted
	 * @return a nice String out of it
	 */

	public static String formatDateAndTime(long timestamp) {
		Date date = new Date(timestamp);
		return LocalizedMessages.getString("Formatter.DateAndTime", DateFormat.getDateInstance(DateFormat.MEDIUM).format(date), DateFormat.getTimeInstance().format(date));
	}

	/**
	 * Format a duration as minutes and seconds (m:ss).
	 * 
	 * @param millis
	 *          the duration in milliseconds
	 * @return a human-readable string, or null if the duration is below one
	 *         second
	 */

	public static String formatMinutesSeconds(long millis) {
		// Integer division truncates, so any value under 1000 ms returns null instead of "0:00";
		// e.g. 125000 ms gives "2:05".
		long secs = millis / 1000;
		if (secs == 0) {
			return null;
		} else {
			long rest = secs % 60;
			return (secs / 60) + ":" + (rest < 10 ? "0" + rest : rest);
		}
	}

	public static String formatIntPercentage(int part, int whole) {
		return formatPercentage(part, whole);
	}

	/**
	 * Format as a value with the % sign appended.
	 * 
	 * @param nonPercentValue
	 *          the value between 0 and 1
	 * @return the string in the format 88.0% or similar
	 */

	public static String formatPercent(double nonPercentValue) {
		NumberFormat percentFormat = NumberFormat.getPercentInstance(Locale.ENGLISH);
		percentFormat.setMinimumFractionDigits(1);
		return percentFormat.format(nonPercentValue);
	}

	public static String formatPercentDigits(double nonPercentValue, int digits) {
		NumberFormat percentFormat = NumberFormat.getPercentInstance(Locale.ENGLISH);
		// The digits value counts the digits of the percentage including the two integral ones, so
		// 4 gives two fraction digits, e.g. "12.34%"; a value under 2 makes the minimum negative.
		percentFormat.setMinimumFractionDigits(digits - 2);
		return percentFormat.format(nonPercentValue);
	}

	/**
	 * Uses integer division, so the result is truncated, e.g. 2 of 3 gives "66%"; a zero whole
	 * gives "NaN" instead of throwing.
	 */
	public static String formatPercentage(long part1, long absolute) {
		if (absolute == 0L) {
			return "NaN";
		}
		return part1 * 100L / absolute + "%";
	}

	/**
	 * Build a buffer dump in hex.
	 * 
	 * @param buffer
	 *          the buffer to dump
	 * @return a stringified representation of the buffer
	 */

	public static String toHexDump(byte buffer[]) {
		return toHexString(buffer, 1000);
	}

	/**
	 * Format the value of the Buffer as a String.
	 * 
	 * @return a String containing the formatted value and size of the buffer
	 * @see Object#toString()
	 */

	public static String formatBufferDefault(ByteBuffer buffer) {
		return formatBufferDump(buffer, 10000);
	}

	/**
	 * Format the value of the Buffer as a String.
	 * 
	 * @param maxBufByteCount
	 *          the max. size of the buffer to dump
	 * @return a String containing the formatted value and size of the buffer
	 * @see Object#toString()
	 */

	public static String formatBufferDump(ByteBuffer buffer, int maxBufByteCount) {
		String s = buffer.toString();
		try {
			// array() dumps the whole backing array from index 0, ignoring the position, limit and
			// array offset.
			return s + ": " + toHexString(buffer.array(), maxBufByteCount);
		} catch (UnsupportedOperationException e) {

			// the buffer has no accessible backing array
			ByteBuffer dup = buffer.duplicate();
			// clear() on the duplicate resets position and limit to the full capacity without
			// touching the caller's buffer.
			dup.clear();
			byte byteArray[] = new byte[dup.remaining()];
			dup.get(byteArray);

			return s + ": " + toHexString(byteArray, maxBufByteCount);
		}
	}

	public static String toHexString(byte buffer[], int maxBufByteCount) {

		// the index i into the buffer and the write position pos
		// into the result char array
		int i, pos;

		char bufferParts[];

		int byteCount;

		if (buffer == null) {
			return "null";
		}

		// Hex dumps are limited to maxBufByteCount bytes
		byteCount = Math.min(maxBufByteCount, buffer.length);

		bufferParts = new char[2 * byteCount];

		for (i = pos = 0; i < byteCount; i++) {

			int b = buffer[i];

			// The arithmetic shift keeps the sign, so negative bytes give a negative high nibble;
			// the check below adds 16 to bring it into 0..15.
			int highBits = b >> 4;

			if (highBits >> 4 < 0) {
				highBits += 16;
			}

			char nextChar = (char) highBits;

			if (nextChar > 9) {
				nextChar = (char) (nextChar + 'A' - 10);
			} else {
				nextChar = (char) (nextChar + '0');
			}

			bufferParts[pos++] = nextChar;

			nextChar = (char) (b & 0x000F);

			if (nextChar > 9) {
				nextChar = (char) (nextChar + 'A' - 10);
			} else {
				nextChar = (char) (nextChar + '0');
			}

			bufferParts[pos++] = nextChar;
		}

		return new String(bufferParts);
	}

	/**
	 * Parses a hex string.
	 * 
	 * @param string
	 *          the hex string
	 * @return the byte array
	 */

	public static byte[] fromHexString(String string) {
		// Spaces and commas are removed so that separated dumps can be parsed; an odd trailing
		// character is ignored.
		string = string.replace(" ", "");
		string = string.replace(",", "");
		byte[] result = new byte[string.length() / 2];

		for (int i = 0; i < result.length; i++) {
			char ch1 = string.charAt(i * 2);
			char ch2 = string.charAt(i * 2 + 1);
			int hi = Character.digit(ch1, 16);
			int low = Character.digit(ch2, 16);

			// Non-hex characters make Character.digit return -1, which yields wrong bytes rather
			// than an exception.
			byte b = (byte) (hi * 16 + low);

			result[i] = b;
		}

		return result;
	}

	public static String abbreviate(String text, int maxLength) {
		return truncateText(text, maxLength, maxLength, (String) null, "...", "...");
	}

	/**
	 * Shortens a text that is longer than maxLength. At most
	 * <code>cutAfter - abbreviation.length()</code> characters are kept; if
	 * breakableChars is given, the text is further cut back to before the last
	 * run of breakable characters. The abbreviation is then appended.
	 * 
	 * @param text
	 *          the original string
	 * @param maxLength
	 *          the maximum length of the text before it is shortened
	 * @param cutAfter
	 *          the position the text is cut at, including the abbreviation
	 * @param breakableChars
	 *          the characters the text may be broken at, or null
	 * @param abbreviation
	 *          the String that will be displayed to indicate omitted text.
	 * @param emptyCase
	 *          String that is returned if the abbreviation is longer than
	 *          maxLength or nothing of the text remains
	 * @return the original text, the shortened text or emptyCase
	 */

	public static String truncateText(String text, int maxLength, int cutAfter, String breakableChars, String abbreviation, String emptyCase) {

		if (abbreviation.length() > maxLength) {
			return emptyCase;
		}

		if (text.length() > maxLength) {
			// Room is kept for the abbreviation so the result stays within cutAfter characters.
			String retval = text.substring(0, Math.max(0, cutAfter - abbreviation.length())).trim();
			if (breakableChars != null) {
				// The first loop removes the partial word, and the second removes the separator
				// run in front of it.
				while (retval.length() > 0 && !breakableChars.contains(String.valueOf(retval.charAt(retval.length() - 1)))) {
					retval = retval.substring(0, retval.length() - 1);
				}
				while (retval.length() > 0 && breakableChars.contains(String.valueOf(retval.charAt(retval.length() - 1)))) {
					retval = retval.substring(0, retval.length() - 1);
				}
			}
			if (retval.length() > 0) {
				return (retval + abbreviation).trim();
			} else {
				return emptyCase;
			}
		}

		return text;
	}

	private static final int findUnitIndex(String sizeString) {
		for (int i = sizeUnits.length - 1; i >= 0; i--) {
			// Units are searched from the largest down; every unit ends with "B", so scanning from
			// the bottom would always match "B" first.
			if (sizeString.endsWith(sizeUnits[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Parses a rate and rounds it to the precision of its formatted form.
	 * 
	 * @param rateString
	 * @return the rounded rate in B/s
	 * @throws FeedbackException
	 */

	public static long normalizeRate(String rateString) throws FeedbackException {
		long rate = ByteFormat.parseRate(rateString);
		// Formatting and parsing again rounds the rate to what is displayed, e.g. 1500 B/s becomes
		// "1.5 KB/s", which is 1536.
		rateString = ByteFormat.formatByteSize(rate) + "/s";
		return ByteFormat.parseRate(rateString);
	}

	/**
	 * Parse the rate associated with this String.
	 * 
	 * @param rateString
	 *          the String to parse, in the usual format: 14 B/s, 3 MB/s etc. A
	 *          plain integer is taken as KB/s.
	 * 
	 * @return the rate, currently in B/s
	 * @throws FeedbackException
	 */

	public static long parseRate(String rateString) throws FeedbackException {
		try {
			rateString = rateString.toUpperCase();
			int pos = rateString.indexOf("/S");

			String substr;

			if (pos != -1) {
				substr = rateString.substring(0, pos);
			} else {
				substr = rateString.trim();
				// This call only validates the input; a plain integer rate is taken as KB/s.
				Integer.parseInt(substr); // test if it is a number
				substr = substr + " KB";
			}

			return parseSizeValue(substr);
		} catch (NumberFormatException e) {
			throw new FeedbackException(LocalizedMessages.getString("Error.Formatter.SizeFormat.A"), e);
		}
	}

	/**
	 * @param sizeString
	 *          Example: 1.3MB, 300kb, 10tb
	 * @return size in byte, rounded down
	 * @throws FeedbackException
	 */

	public static long parseSize(String sizeString) throws FeedbackException {
		try {
			return parseSizeValue(sizeString);
		} catch (NumberFormatException e) {
			throw new FeedbackException(LocalizedMessages.getString("Error.Formatter.SizeFormat.B"), e);
		}
	}

	private static long parseSizeValue(String sizeString) {
		// transform bit rates to byte rates
		String sizeStr = sizeString.toUpperCase();
		int bitPos = sizeStr.indexOf("BIT");

		if (bitPos != -1) {
			// "BIT" is turned into "B" so the unit lookup works, e.g. "8 KBIT" becomes "8 KB",
			// which is then divided by 8.
			sizeStr = sizeStr.replace("BIT", sizeUnits[0]);
		}

		int unitPos = findUnitIndex(sizeStr.toUpperCase());
		if (unitPos == -1) {
			throw new NumberFormatException();
		}
		String valueStr = sizeStr.substring(0, sizeStr.length() - sizeUnits[unitPos].length()).trim();

		double retval = Double.parseDouble(valueStr);
		// convert bits to bytes
		if (bitPos != -1) {
			retval /= 8;
		}

		while (unitPos > 0) {
			retval *= 1024d;
			--unitPos;
		}
		// The cast truncates toward zero, so fractional bytes are dropped.
		return (long) retval;
	}

	/**
	 * Parses a size and rounds it to the precision of its formatted form.
	 * 
	 * @param sizeString
	 * @return the rounded size in bytes
	 * @throws FeedbackException
	 */

	public static long normalizeSize(String sizeString) throws FeedbackException {
		// The unit is checked first so that a missing unit gives the size format error without
		// parsing.
		int unitPos = findUnitIndex(sizeString.toUpperCase());

		if (unitPos == -1) {
			throw new FeedbackException(LocalizedMessages.getString("Error.Formatter.SizeFormat.B"));
		}

		long sizeLong = ByteFormat.parseSize(sizeString);
		sizeString = ByteFormat.formatByteSize(sizeLong);
		return ByteFormat.parseSize(sizeString);
	}

	/**
	 * Finds out if a string is a legal email address
	 * 
	 * @param emailString
	 *          the address
	 * @return flag set
	 */

	public static boolean isValidEmail(String emailString) {

		if (emailString == null || emailString.length() == 0) {
			return false;
		}

		String user = "[_A-Za-z0-9\\+-]+";
		String domain = "[A-Za-z0-9][A-Za-z0-9-]*";
		String tld = "[A-Za-z]+";
		// The regex must match the whole string; the last label has to be letters only.
		String pattern = "^" + user + "(\\." + user + ")*@" + domain + "(\\." + domain + ")*(\\." + tld + ")" + "";

		return emailString.matches(pattern);
	}

	/**
	 * Finds out whether the given address (String) is from a disposable service.
	 * 
	 * @param emailAddressString
	 *          any Email address String
	 * 
	 * @return true if address is from disposable domain
	 */

	public static boolean isDisposableEmail(String emailAddressString) {

		String[] disposableDomains = { "temporaryinbox.com", "mailinator.com", "trash-mail.com", "bugmenot.com", "discardmail.com", "discardmail.de", "mx0.wwwnew.eu",
				"bodhi.lawlita.com", "plasticinbox.com", "mailinator2.com", "sogetthis.com", "mailin8r.com", "mailinator.net", "spamherelots.com", "thisisnotmyrealemail.com", "trashymail.com",
				"myTrashMail.com", "spambox.us", "aravensoft.com", "MailEater.com", "spamhole.com", "pookmail.com", "guerrillamail.com", "TempEMail.net", "spamfree24", "spam.la", "trashmail.net",
				"temporaryforwarding.com", "eintagsmail.de", "emaildienst.de", "spambog.com", "spambog.de", "jetable.org", "temp-mail.org", "mailcatch.com" };

		for (String currDisposableDomain : disposableDomains) {
			// This is a substring match on the whole lowercased address, so a listed domain also
			// matches when it appears anywhere in it, including the local part.
			if (emailAddressString.toLowerCase().contains(currDisposableDomain.toLowerCase())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns a duration string representation of a long value in milliseconds.
	 * 
	 * The value is given in its largest fitting unit, followed by the remainder
	 * in the next smaller unit if that is not zero, e.g. "55min 35s".
	 * 
	 * @param duration
	 *          duration in milliseconds
	 * @return a String representation of the duration
	 */

	public static String formatDurationParts(long duration) {
		int i;
		long oldVal = 0;

		for (i = 0; i < durationUnits.length - 1; i++) {
			// The loop stops at the first unit that the remaining value does not fill and shows
			// that unit plus the remainder in the next smaller one, e.g. 3335000 ms gives "55min
			// 35s".
			if (duration < durationFactors[i]) {
				if (oldVal == 0) { // show only one unit
					return duration + durationUnits[i];
				} else {
					return duration + durationUnits[i] + " " + oldVal + durationUnits[i - 1];
				}
			} else {
				// Only the most recent remainder is kept, so remainders from smaller units are
				// dropped.
				oldVal = duration % durationFactors[i];
				duration /= durationFactors[i];
			}
		}

		// last unit has no upper limit
		return duration + durationUnits[i];
	}

	public static String formatNanoTime(long time) {

		if (time < 0) {
			// Negates the value and adds a sign; Long.MIN_VALUE stays negative after negation.
			return "-" + formatNanoTime(-time);
		}
		if (time < 1000) {
			return time + "ns";
		}

		// Nanoseconds become microseconds here and milliseconds below.
		time /= 1000;

		if (time < 1000) {
			return time + "ys";
		}

		time /= 1000;

		return formatDurationParts(time);
	}

	public static String formatRate(double bytesPerSecond) {
		return formatByteSize(bytesPerSecond) + "/s";
	}

	/**
	 * Concatenate two strings with a specified delimiter between them. But in
	 * case one of the strings is null or empty, delimiter is omitted.
	 * 
	 * @param prefix
	 *          the string that should preceed the delimiter
	 * @param delimiter
	 *          delimiter between prefix and suffix
	 * @param suffix
	 *          the string that should appear after the delimiter
	 * @return the concatenated string
	 */

	public static String joinNonEmpty(String prefix, String delimiter, String suffix) {
		// An empty prefix counts as absent, so the result is only the suffix, or "" when both are
		// empty.
		String retval = (prefix == null || prefix.length() == 0) ? null : prefix;

		if (retval == null) {
			retval = (suffix == null || suffix.length() == 0) ? "" : suffix;
		} else if (suffix != null && suffix.length() > 0) {
			retval += delimiter + suffix;
		}
		return retval;
	}

	/**
	 * @param option
	 *          a label string that might contain ampersands (which are usually
	 *          only used as mnemonic hint parsing markers in SWT). The string is
	 *          assumed to never display mnemonics.
	 * @return an escaped title that can be used for Labels, Toolitems, Groups,
	 *         ....
	 * 
	 */

	public static String escapeAmpersands(String option) {
		// SWT reads "&" as a mnemonic marker, so each one is doubled to display literally.
		if (option.indexOf('&') >= 0) {
			return option.replace("&", "&&");
		} else {
			return option;
		}
	}

	/**
	 * Converts an (integer) amount in cents, e.g. 123, to a String, e.g."EUR
	 * 1.23".
	 * 
	 * @param cents
	 *          the amount in cents
	 * @param currency
	 *          the currency
	 * @return the equivalent amount in normal currency representation
	 */

	public static String formatCurrency(int cents, ECurrency currency) {
		int integerPart = cents / 100;
		int fractionPart = cents % 100;
		// A zero is only padded for non-negative remainders, so negative amounts show without it,
		// e.g. -5 gives "EUR 0.-5".
		return currency.name() + " " + integerPart + "." + (fractionPart >= 0 && fractionPart < 10 ? "0" : "") + fractionPart;
	}

	/**
	 * Joins the strings with the delimiter between them.
	 * 
	 * @param columnHeaders
	 * @param delimeter
	 * @return the joined string, or an empty string for null or empty input
	 */

	public static String joinStrings(String[] columnHeaders, String delimeter) {
		if (columnHeaders == null || columnHeaders.length == 0) {
			return "";
		}

		// A null delimiter or null element is concatenated as "null".
		String retval = columnHeaders[0]; // implant first
		for (int i = 1; i < columnHeaders.length; i++) {
			retval += delimeter + columnHeaders[i];
		}
		return retval;
	}
}
