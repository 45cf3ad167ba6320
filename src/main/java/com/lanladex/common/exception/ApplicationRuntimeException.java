/*
 * Unchecked application exception with a logging hook called from its constructors, a restart flag
 * read through shouldRestart, and a search of the cause chain for a disk I/O failure. Every
 * constructor calls the hook except the (cause, false) form, and only the (Thread, Throwable) form
 * passes a thread.
 */
package com.lanladex.common.exception;

import quickbase.exception.BasicFileOperationDatabaseException;

public class ApplicationRuntimeException extends RuntimeException {

    private boolean restart = false;

    public ApplicationRuntimeException() {
        logException(null);
    }

    public ApplicationRuntimeException(String message, Throwable cause) {
        super(message, cause);
        logException(null);
    }

    public ApplicationRuntimeException(Object message) {
        super(message == null ? null : message.toString());
        logException(null);
    }

    public ApplicationRuntimeException(Throwable cause, boolean log) {
        // The cause must be non-null because its message is read before anything else.
        super(cause.getMessage(), cause);
        if (log) {
            logException(null);
        }
    }

    public ApplicationRuntimeException(Throwable cause) {
        this(cause, true);
    }

    public ApplicationRuntimeException(Thread thread, Throwable cause) {
        super(cause.getMessage(), cause);
        logException(thread);
    }

    public boolean isExpected() {
        return false;
    }

    /**
     * Constructors call this hook, so an override runs before the subclass's own field
     * initializers.
     */
    protected void logException(Thread thread) { }

    public void setRestart(boolean restart) {
        this.restart = restart;
    }

    public boolean shouldRestart() {
        return restart;
    }

    public boolean isDiskIOProblem() {
        return getDiskIOProblem() != null;
    }

    /**
     * Starts at the direct cause and follows getCause links, returning the first
     * BasicFileOperationDatabaseException or null.
     */
    public BasicFileOperationDatabaseException getDiskIOProblem() {
        Throwable t = getCause();
        while (t != null) {
            if (t instanceof BasicFileOperationDatabaseException) {
                return (BasicFileOperationDatabaseException) t;
            }
            t = t.getCause();
        }
        return null;
    }

}
