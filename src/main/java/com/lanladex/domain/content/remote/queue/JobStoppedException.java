package com.lanladex.domain.content.remote.queue;

import java.io.PrintStream;

/**
 * This exception has to be thrown if a job is changed from running to not
 * running. It contains the new state of the job and the reason for this change.
 */
public class JobStoppedException extends Exception {

    private EJobState newState;
    private EReasonNotRunning reason;
    private String logInfo;

    public JobStoppedException() {
        // With no arguments the job counts as FINISHED with a null reason.
        this(EJobState.FINISHED);
    }

    public JobStoppedException(EJobState newState) {
        this(newState.toString(), newState);
    }

    public JobStoppedException(String logInfo, EJobState newState) {
        this.logInfo = logInfo;
        // reason stays null here, so getReason() callers must handle null.
        this.newState = newState;
    }

    public JobStoppedException(String logInfo, EJobState newState, EReasonNotRunning reason) {
        this.logInfo = logInfo;
        this.newState = newState;
        this.reason = reason;
    }

    /**
     * @param newState set JobState, one of FINISHED or FAILED
     * @param reason in case of FAILED this specifies what happened
     */
    public JobStoppedException(EJobState newState, EReasonNotRunning reason) {
        this(newState, reason, null);
    }

    public JobStoppedException(EJobState newState, EReasonNotRunning reason, Throwable th) {
        super(th);
        // logInfo is built from the state and reason, for example "FAILED, TIMEOUT".
        logInfo = newState + ", " + reason;
        this.newState = newState;
        this.reason = reason;
    }

    public JobStoppedException(String message, EJobState newState, Throwable th) {
        super(message, th);
        // reason stays null on this path.
        logInfo = newState + ", " + message;
        this.newState = newState;
    }

    public EReasonNotRunning getReason() {
        return reason;
    }

    public EJobState getNewState() {
        return newState;
    }

    @Override
    public void printStackTrace(PrintStream s) {
        // Locking on the stream keeps the log line together with the stack trace that follows it.
        synchronized (s) {
            s.println("Log info: " + logInfo);
        }
        super.printStackTrace(s);
    }
}
