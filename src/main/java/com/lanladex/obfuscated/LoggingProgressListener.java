/*
 * Progress listener that sends status and detail text to the given logger at info and errors at
 * warn, each preceded by a prefix. Counters, maximum, checks and completion are ignored.
 */
package com.lanladex.obfuscated;

import org.slf4j.Logger;

public class LoggingProgressListener implements TaskProgressListener {

    private final Logger log;

    /**
     * Nothing in the class assigns the prefix, so every log line starts with an empty prefix.
     */
    private String prefix = "";

    public LoggingProgressListener(Logger log) {
        this.log = log;
    }

    @Override
    public void check() {
    }

    @Override
    public void incrementProgress(long value) {
    }

    @Override
    public void done() {
    }

    @Override
    public void onError(Throwable t) {
        log.warn(prefix, t);
    }

    @Override
    public void setDetailText(String s) {
        log.info("{}{}", prefix, s);
    }

    @Override
    public void setMax(long max) {
    }

    @Override
    public void setProgress(long progress) {
    }

    @Override
    public void setStatusText(String s) {
        log.info("{}{}", prefix, s);
    }
}
