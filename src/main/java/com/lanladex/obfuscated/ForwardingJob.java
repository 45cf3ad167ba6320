/*
 * An option panel tied to a ShellWindow. Status text goes to the owner's onMessage. Before the
 * panel's own execute-and-close it waits for the owner to complete, and before a cancelable close
 * it calls the owner's onLoad.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

class ForwardingJob extends IgnoreOptionPanel {

    ForwardingJob(ShellWindow<?> owner, Composite parent, FeedbackModel feedbackModel) {
        super(parent, feedbackModel);
        this.owner = owner;
    }

    @Override
    protected void setInfo(String status) {
        owner.onMessage(status);
    }

    @Override
    public void executeAndClose() throws FeedbackException, InterruptedException {
        owner.waitForCompletion();
        super.executeAndClose();
    }

    @Override
    public void closeIfCancelable() throws FeedbackException {
        owner.onLoad();
        super.closeIfCancelable();
    }

    final ShellWindow<?> owner;
}
