/*
 * Customizes a footer pane around a setup handler. Cancelling first runs the handler's onLoad and
 * then the inherited close. Confirming only waits for the handler to complete.
 */
package com.lanladex.presentation.dialog.dialog;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.obfuscated.FeedbackModel;
import com.lanladex.obfuscated.ProgressDialog;
import com.lanladex.obfuscated.FooterPane;

import org.eclipse.swt.widgets.Composite;

public class DokanSetupDialog$1 extends FooterPane {
    final ProgressDialog setupHandler;

    public DokanSetupDialog$1(ProgressDialog setup, Composite composite, FeedbackModel feedbackModel) {
        super(composite, feedbackModel);
        this.setupHandler = setup;
    }

    @Override
    public void closeIfCancelable() throws FeedbackException {
        this.setupHandler.onLoad();
        super.closeIfCancelable();
    }

    @Override
    public void executeAndClose() throws FeedbackException, InterruptedException {
        // Does not call super, so this wait replaces the inherited execute-and-close behaviour.
        this.setupHandler.waitForCompletion();
    }
}
