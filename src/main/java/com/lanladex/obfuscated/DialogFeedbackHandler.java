/*
 * Feedback handler that shows a message over the parent shell when a result carries no error and
 * passes any error on to the fallback Account. Title and message are fixed when the handler is
 * built.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Shell;

public class DialogFeedbackHandler implements Account {
    private Shell parent;
    private String message;
    private String title;
    private Account fallback;

    public DialogFeedbackHandler(Shell parent, String title, String message, Account fallback) {
        this.parent = parent;
        this.fallback = fallback;

        this.title = title;
        this.message = message;
    }

    public void reportResult(FeedbackException e) {
        if (e == null) {
            FacadeApplication.getMainWindow().showMessage(parent, title, message); 
        }
        else {
            fallback.reportResult(e);
        }
    }

}
