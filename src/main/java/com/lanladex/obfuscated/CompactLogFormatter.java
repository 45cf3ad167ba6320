package com.lanladex.obfuscated;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Compact formatter that prints messages of the form
 * <pre>
 *  date level class.method | message
 * </pre>
 */
public class CompactLogFormatter extends Formatter {
	
	/**
	 * The width the prefix is padded to
	 */
	private int maxWidth = 0;
	
	/**
	 * The number of calls to {@link #padToWidth(String)} since the maximum width was last reached
	 */
	private int widthStableCount = 0;


	/**
	 * The date format
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");

	/* (non-Javadoc)
	 * @see java.util.logging.Formatter#format(java.util.logging.LogRecord)
	 */
	@Override
	public String format(LogRecord record) {
		String clazz = record.getSourceClassName();
		StringBuilder rv = new StringBuilder(100);
		
		//date
		rv.append(this.dateFormat.format(new Date(record.getMillis())));
		rv.append(" ");
		
		//Strip the package name
		clazz = clazz.substring(Math.max(0, clazz.lastIndexOf('.') + 1));
		
		//Padded prefix
		rv.append(padToWidth(record.getLevel().toString() + " " + clazz + "." + record.getSourceMethodName()));
		
		rv.append(" | ");
		// Uses the raw message; parameters are not substituted.
		rv.append(record.getMessage());
		rv.append("\n");
		appendStackTrace(record.getThrown(), rv);
		return rv.toString();
	}


	/**
	 * Appends the stack trace of the given exception to the given builder
	 * @param ex the exception. Exiting if <code>null</code>
	 * @param builder
	 */
	protected void appendStackTrace(Throwable ex, StringBuilder builder) {
		if (ex == null) return;
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		pw.close();
		builder.append(sw.toString());
	}
	
	
	/**
	 * Pads s by appending space chars until it has the same length as {@link #maxWidth}.
	 * If calling this method for a number of calls without an increase of the maximum width,
	 * the maximum width is reset.
	 * 
	 */
	private String padToWidth(String s) {
		final int sLength = s.length();
		// The width only grows, so columns stay aligned until a reset. For example, after a prefix
		// of 40 characters a prefix of 30 gets 10 spaces.
		this.maxWidth = Math.max(this.maxWidth, sLength);
		if (this.maxWidth == sLength) {
			this.widthStableCount = 0;
		} else {
			this.widthStableCount++;
		}
		
		while (s.length() < this.maxWidth) {
			s = s.concat(" ");
		}
		// After more than 100 calls with no prefix reaching maxWidth, the width resets to 0 and
		// the next prefix sets it again.
		if (this.widthStableCount > 100) {
			//The width was stable for a long time. Reset the width so that a change can be detected.
			this.maxWidth = 0;
		}
		return s;
	}

}
