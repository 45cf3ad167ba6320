package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

class RenamePage extends FooterPane {

    final ReportErrorDialog dialog;

    RenamePage(ReportErrorDialog report, Composite composite, FeedbackModel feedbackModel) {
        super(composite, feedbackModel);
        this.dialog = report;
    }

    /**
     * The typed description goes into the model before the base close runs, so the executed action
     * sees it.
     */
    @Override
    public void executeAndClose() throws FeedbackException, InterruptedException {
        dialog.model.setDescription(dialog.descriptionText.getText());
        super.executeAndClose();
    }
}
