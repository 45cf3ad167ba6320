/*
 * Refreshes a dialog's message label with the model's summary and does nothing once the label is
 * disposed. A FeedbackException opens a feedback dialog and waits for it to close, and an
 * interrupt restores the thread's flag.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class SummaryUpdater implements Runnable {

    final FindFriendsDialog owner;

    SummaryUpdater(FindFriendsDialog dialog) {
        this.owner = dialog;
    }

    public void run() {
        if(!this.owner.messageLabel.isDisposed()) {
            try {
                String summary = this.owner.getModel().getSummary();
                this.owner.messageLabel.setText(summary);
            } catch (FeedbackException e) {
                FeedbackDialog dialog = new FeedbackDialog(this.owner.messageLabel.getShell(), e);
                dialog.open();
                dialog.waitForClose();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

            // Runs after success and after either handled exception, so the parent is laid out
            // again around the label.
            this.owner.messageLabel.getParent().layout(true);
        }

    }
}
