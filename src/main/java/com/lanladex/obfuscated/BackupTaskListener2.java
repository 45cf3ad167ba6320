/*
 * Logs backup failures for a single file as warnings on the owning backup task. The task and file
 * are fixed at construction, success is ignored, and each failure becomes one warning that names
 * the file.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.io.File;

class BackupTaskListener2 implements TransactionListener {
    final BackupTask task;
    private final File file;

    public BackupTaskListener2(BackupTask task2, File file2) {
        this.task = task2;
        this.file = file2;
    }

    public void onSuccess(AbstractTransaction transaction) {
    }

    /**
     * A silent abort gets a localized message built from the file name. Any other failure logs the
     * exception text with the file name in brackets, for example "disk full (a.dat)".
     * String.valueOf turns a null message into "null (a.dat)". A TaskAbortedException raised while
     * logging is swallowed, so it never leaves this callback.
     */
    public void onFailure(AbstractTransaction transaction, TransactionExecutionException ex) {
        try {
            // logWarning throws TaskAbortedException undeclared; this lets it be caught
            if (false) {
                throw (TaskAbortedException) null;
            }
            if (ex instanceof TransactionSilentAbortException) {
                this.task.logWarning(LocalizedMessages.getString("BackupTask.3", this.file.getName()));
                return;
            }
            this.task.logWarning(new StringBuilder(String.valueOf(ex.getMessage())).append(" (").append(this.file.getName()).append(")").toString());
        } catch (TaskAbortedException e) {
        }
    }
}
