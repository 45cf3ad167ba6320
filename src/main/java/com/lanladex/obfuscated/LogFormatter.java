/*
 * java.util.logging formatter that writes one line per record: a yy-MM-dd HH:mm:ss timestamp, a
 * space and the raw message. A thrown exception adds either its full stack trace or only its
 * message, depending on setStackTraceEnabled, and the platform line separator ends the line.
 */
package com.lanladex.obfuscated;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class LogFormatter extends Formatter {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    private boolean stackTraceEnabled = false;

    @Override
    public String format(LogRecord record) {
        StringBuilder result = new StringBuilder(100);
        result.append(dateFormat.format(new Date(record.getMillis())));
        result.append(" ");
        // getMessage is the raw text, so record parameters are not substituted into it.
        result.append(record.getMessage());

        if (record.getThrown() != null) {
            if (stackTraceEnabled) {
                StringWriter writer = new StringWriter();
                record.getThrown().printStackTrace(new PrintWriter(writer));
                result.append(writer);
            } else {
                // The default, with stack traces off; the exception message is appended directly
                // after the record message with no separator.
                result.append(record.getThrown().getMessage());
            }
        }

        result.append(IoUtils.LINE_SEPARATOR);
        return result.toString();
    }

    public void setStackTraceEnabled(boolean stE) {
        this.stackTraceEnabled = stE;
    }
}
