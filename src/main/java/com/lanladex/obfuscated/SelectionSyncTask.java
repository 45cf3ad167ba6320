/*
 * Runnable that enables the dialog's OK button exactly when anonymousCheckbox is checked.
 */
package com.lanladex.obfuscated;

class SelectionSyncTask implements Runnable {
    /** The outer panel instance. */
    final InappropriateReportDialog owner;

    /**
     * @param dlgInappropriateReport
     *            the outer panel instance.
     */
    SelectionSyncTask(InappropriateReportDialog dlgInappropriateReport) {
        this.owner = dlgInappropriateReport;
    }

    @Override
    public void run() {
        // Skips the update once the checkbox is disposed, since reading a disposed SWT widget
        // throws.
        if (!owner.anonymousCheckbox.isDisposed()) {
            owner.getMainPanel().getOkButton().setEnabled(owner.anonymousCheckbox.getSelection());
        }
    }
}
