/*
 * Footer pane of an error dialog that, before the usual execute-and-close, submits the dialog's
 * detail text and the selection state of its action button to the dialog's error info.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

class NameChangeCommand extends FooterPane
{
    final ErrorDialog parent;
    
    NameChangeCommand(final ErrorDialog v, final Composite r, final FeedbackModel t) {
        super(r, t);
        this.parent = v;
    }
    
    @Override
    public void executeAndClose() throws FeedbackException, InterruptedException {
        // Submitting first means that a FeedbackException from submit stops the pane from closing.
        this.parent.errorInfo.submit(this.parent.detailsText.getText(), this.parent.actionButton.getSelection());
        super.executeAndClose();
    }
}
