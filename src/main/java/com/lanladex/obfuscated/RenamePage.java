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
     * The report is sent with the typed description before the base close runs.
     */
    @Override
    public void executeAndClose() throws FeedbackException, InterruptedException {
        dialog.model.sendReport(dialog.descriptionText.getText());
        super.executeAndClose();
    }
}
