/*
 * Runs a UserAccessTransaction for the source's element with the key from the key holder,
 * submitting it and then waiting for completion. Either checked failure is reported as a
 * FeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;

class ValidatingTask implements FeedbackRunnable {
    final UnlinkUserAction2 parent;
    private final Element3 source;
    private final ElementHolder keySource;

    ValidatingTask(UnlinkUserAction2 parent, Element3 source, ElementHolder userKeysElement) {
        this.parent = parent;
        this.source = source;
        this.keySource = userKeysElement;
    }

    @Override
    public void run() throws FeedbackException {
        try {
            // the calls below can throw these exceptions undeclared
            if (false) {
                // These unreachable throws let the catch clauses below compile.
                throw (ItemEmptyException) null;
            }
            if (false) {
                throw (TransactionExecutionException) null;
            }
            UserAccessTransaction transaction = new UserAccessTransaction(this.source.getElement(), this.keySource.getKey());
            transaction.submit();
            // run returns only after awaitCompletion does, so the caller does not proceed while
            // the transaction is still pending.
            transaction.awaitCompletion();
        } catch (ItemEmptyException e) {
            throw new FeedbackException(e);
        } catch (TransactionExecutionException e) {
            throw new FeedbackException(e);
        }
    }
}
