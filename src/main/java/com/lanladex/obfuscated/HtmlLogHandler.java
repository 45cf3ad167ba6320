/*
 * java.util.logging handler that turns each loggable record into one colored HTML div and keeps
 * these strings in a LimitedStringHistory. getLabel joins the current snapshot into a single HTML
 * text for display. A record with a throwable gets its stack trace appended inside a pre block.
 * close and flush have nothing to do, because every entry goes straight into the history.
 */
package com.lanladex.obfuscated;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class HtmlLogHandler extends Handler implements Labeled
{

    public HtmlLogHandler()
    {
        messages = new LimitedStringHistory();
    }

    public void close()
    {
    }

    public void flush()
    {
    }

    public void publish(LogRecord record)
    {
        if(!isLoggable(record))
            return;
        StringBuilder html = new StringBuilder();
        Throwable throwable = record.getThrown();
        String message = record.getMessage();
        if(throwable != null)
        {
            StringWriter traceWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(traceWriter));
            StringBuffer traceBuffer = traceWriter.getBuffer();
            // Trailing whitespace, such as the last newline printStackTrace writes, is trimmed
            // from the writer's own buffer so that traceWriter.toString() below no longer ends in
            // an empty tab-indented line.
            for(; Character.isWhitespace(traceBuffer.charAt(traceBuffer.length() - 1)); traceBuffer.deleteCharAt(traceBuffer.length() - 1));
            // Each line is indented by a tab and '<' is escaped so the trace cannot open HTML
            // tags; for example, "Foo.<init>" becomes "Foo.&lt;init>".
            String trace = (new StringBuilder("\t")).append(traceWriter.toString().replace("\n", "\n\t").replace("<", "&lt;")).toString();
            // String.valueOf turns a null message into "null" before the trace is appended.
            message = (new StringBuilder(String.valueOf(message))).append("\n<pre>").append(trace).append("</pre>").toString();
        }
        appendEntry(html, record.getLevel(), record.getMillis(), message);
        messages.add(html.toString());
    }

    private void appendEntry(StringBuilder html, Level level, long millis, String message)
    {
        String color;
        // SEVERE is red, WARNING is orange (#ff6600), and every other level is green.
        if(level == Level.SEVERE)
            color = "red";
        else
        if(level == Level.WARNING)
            color = "#ff6600";
        else
            color = "green";
        html.append("<div style=\"color: ");
        html.append(color);
        html.append("\">");
        // SimpleDateFormat is not thread-safe, and this formatter is static and shared by all
        // handler instances, so formatting is serialized on it.
        synchronized(dateFormat)
        {
            html.append(dateFormat.format(new Date(millis)));
        }
        html.append(" - ");
        html.append(level.getName());
        html.append(" - ");
        // The message is inserted as it is; only the stack trace is escaped.
        html.append(message);
        html.append("</div>");
        html.append("\n");
    }

    public String getTitle()
    {
        return AppFlags.verbose ? "Cloudbox Online Restore Log Messages" : "Lanladex Log Messages";
    }

    public String getLabel()
    {
        StringBuilder stringbuilder = new StringBuilder(8192);
        for(String s : (Collection<String>)messages.snapshot())
            stringbuilder.append(s);

        return stringbuilder.toString();
    }

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
    private final LimitedStringHistory messages;

}
