package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.io.File;

/**
 * Writes the failed backup transactions of one file into the report of BackupTask2's run, as
 * BackupTaskListener2 does for BackupTask's warnings.
 */
class BackupTaskListener implements TransactionListener {
    final BackupTask2 task;
    private final Message30 report;
    private final File file;

    BackupTaskListener(BackupTask2 task, Message30 report, File file) {
        this.task = task;
        this.report = report;
        this.file = file;
    }

    public void onSuccess(AbstractTransaction transaction) {
    }

    public void onFailure(AbstractTransaction transaction, TransactionExecutionException ex) {
        // A silent abort gets a localized message with the file name instead of the exception
        // text.
        if (ex instanceof TransactionSilentAbortException) {
            report.addMessage(LocalizedMessages.getString("BackupTask.3", file.getName()));
            return;
        }
        report.addMessage(String.valueOf(ex.getMessage()) + " (" + file.getName() + ")");
    }
}
