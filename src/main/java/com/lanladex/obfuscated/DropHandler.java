/*
 * Contract for taking in dropped content: dropItems receives items together with a drop type,
 * while handleFiles receives file path strings; both are given a conflict resolver and a progress
 * listener and may stop with InterruptedException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.transactions.helper.EDropType;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.common.tools.TaskAbortedException;

public interface DropHandler
{
    void dropItems(DefaultConflictResolver conflictResolver, EDropType dtype, TaskProgressListener ip, AbstractItem2[] items)
        throws FeedbackException, TransactionFailedException, ItemEmptyException, InterruptedException;

    /**
     * Unlike dropItems, declares no checked exceptions, so failures must be handled inside.
     */
    void handleFiles(final String[] files, final DefaultConflictResolver conflictResolver, final TaskProgressListener ip) throws FeedbackException, InterruptedException, TaskAbortedException;
}
