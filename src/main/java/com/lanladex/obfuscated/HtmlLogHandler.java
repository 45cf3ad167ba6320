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

    /**
     * Each record is rendered as one HTML div and kept in a bounded history rather than written
     * anywhere.
     */
    public void publish(LogRecord logrecord)
    {
        if(!isLoggable(logrecord))
            return;
        StringBuilder stringbuilder = new StringBuilder();
        Throwable throwable = logrecord.getThrown();
        String s = logrecord.getMessage();
        if(throwable != null)
        {
            StringWriter stringwriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringwriter));
            StringBuffer stringbuffer = stringwriter.getBuffer();
            // Trailing whitespace is trimmed so the tab inserted after each newline does not leave
            // an empty indented last line; a stack trace always has content, so the loop ends
            // before the buffer is empty.
            for(; Character.isWhitespace(stringbuffer.charAt(stringbuffer.length() - 1)); stringbuffer.deleteCharAt(stringbuffer.length() - 1));
            // Each trace line is indented with a tab, and "<" is escaped so class names such as
            // "<init>" show as text instead of tags.
            String s1 = (new StringBuilder("\t")).append(stringwriter.toString().replace("\n", "\n\t").replace("<", "&lt;")).toString();
            s = (new StringBuilder(String.valueOf(s))).append("\n<pre>").append(s1).append("</pre>").toString();
        }
        appendEntry(stringbuilder, logrecord.getLevel(), logrecord.getMillis(), s);
        messages.add(stringbuilder.toString());
    }

    /**
     * SEVERE is shown in red, WARNING in orange, and every other level in green.
     */
    private void appendEntry(StringBuilder stringbuilder, Level level, long l, String s)
    {
        String s1;
        if(level == Level.SEVERE)
            s1 = "red";
        else
        if(level == Level.WARNING)
            s1 = "#ff6600";
        else
            s1 = "green";
        stringbuilder.append("<div style=\"color: ");
        stringbuilder.append(s1);
        stringbuilder.append("\">");
        // SimpleDateFormat is not thread-safe and this instance is static and shared, so
        // formatting holds its lock.
        synchronized(dateFormat)
        {
            stringbuilder.append(dateFormat.format(new Date(l)));
        }
        stringbuilder.append(" - ");
        stringbuilder.append(level.getName());
        stringbuilder.append(" - ");
        // The message is appended unescaped, so HTML inside it is rendered as markup.
        stringbuilder.append(s);
        stringbuilder.append("</div>");
        stringbuilder.append("\n");
    }

    public String getTitle()
    {
        return AppFlags.verbose ? "Cloudbox Online Restore Log Messages" : "Lanladex Log Messages";
    }

    public String getLabel()
    {
        StringBuilder stringbuilder = new StringBuilder(8192);
        // The entries are read from a snapshot so that records published during the join do not
        // disturb the iteration.
        for(String s : (Collection<String>)messages.snapshot())
            stringbuilder.append(s);

        return stringbuilder.toString();
    }

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
    private final LimitedStringHistory messages;

}
