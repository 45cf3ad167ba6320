/*
 * Records the clock at construction, and mark prints the prefix, the message and the milliseconds
 * since then to the chosen stream. The no-argument constructor uses System.out and an empty
 * prefix.
 */
package com.lanladex.obfuscated;

import java.io.PrintStream;

/**
 * Utility class to track execution time.
 */
public class TimingLogger {

    private static ThreadLocal threadLocal = new ThreadLocal<>();
    private long startTime;
    private PrintStream out;
    
    public TimingLogger() {
        this(System.out, "");
    }

    public TimingLogger(PrintStream out, String prefix) {
        this.startTime = System.currentTimeMillis();
        this.out = out;
        this.prefix = prefix;
    }

    private String prefix;

    public long elapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Example: prefix "db ", message "load", 120 ms after construction prints "db load: 120".
     */
    public void mark(String message) {
        out.println(prefix + message + ": " + elapsedMillis());
    }
}
