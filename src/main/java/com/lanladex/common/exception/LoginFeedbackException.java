/*
 * Non-reportable login feedback that records whether the problem concerns the user or the
 * password; exactly one of isAboutUser and isAboutPassword is true.
 */
package com.lanladex.common.exception;

public class LoginFeedbackException extends FeedbackException {

    private boolean exceptionAboutUser = false;

    public LoginFeedbackException(String message, boolean exceptionAboutUser) {
        super(message, false);
        this.exceptionAboutUser = exceptionAboutUser;
    }

    public boolean isAboutUser() {
        return exceptionAboutUser;
    }

    public boolean isAboutPassword() {
        return !exceptionAboutUser;
    }

}
