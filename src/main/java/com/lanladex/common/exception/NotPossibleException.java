/*
 * Application runtime exception with an optional message; both constructors pass through the
 * parent's logging hook.
 */
package com.lanladex.common.exception;

public class NotPossibleException extends ApplicationRuntimeException {

    public NotPossibleException() {
    }

    public NotPossibleException(String problem) {
        super(problem);
    }

}
