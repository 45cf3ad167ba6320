/*
 * Runtime exception for a shutdown that carries a restart choice. isExpected returns true, and the
 * logging hook is overridden to do nothing.
 */
package com.lanladex.common.exception;

public class FriendlyShutdownRuntimeException extends ApplicationRuntimeException {

    public FriendlyShutdownRuntimeException(boolean restart) {
        setRestart(restart);
    }

    public FriendlyShutdownRuntimeException(String message) {
        super(message);
    }

    @Override
    public boolean isExpected() {
        return true;
    }

    @Override
    protected void logException(Thread thread) {
        // Do nothing
    }

}
