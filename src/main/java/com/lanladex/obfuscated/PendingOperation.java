package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.BadMachineStampException;
import com.lanladex.domain.meta.exception.BadStampsException;
import com.lanladex.domain.meta.exception.ElementAlreadyExistingException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the single outcome of a transaction request and turns it into a commit, a failure or a
 * thrown connection error. Each callback asserts that no outcome was recorded before, stores its
 * own outcome and wakes the TransactionMonitor. processOutcome, called directly or polled by
 * clear, then acts on whatever was recorded.
 */
public class PendingOperation implements ResultListener {
    private static final Logger log;
    private TransactionMonitor waiter;
    private AbstractTransaction request;
    private ItemArrayMessage result;
    private Exception error;
    /**
     * Kept apart from error so that processOutcome rethrows it instead of failing the request.
     */
    private ConnectionException connectionError;
    
    public PendingOperation(final TransactionMonitor waiter, final AbstractTransaction request) {
        assert request != null;
        this.waiter = waiter;
        this.request = request;
    }
    
    @Override
    public void onResult(final ItemArrayMessage result) {
        assert this.result == null && error == null && connectionError == null : String.valueOf(result) + "\n" + error + "\n" + connectionError;
        this.result = result;
        waiter.wake();
    }
    
    @Override
    public void onSerializableError(final SerializableException error) {
        onTransactionError(error);
    }
    
    public synchronized void onTransactionError(final SerializableException exception) {
        assert result == null && error == null && connectionError == null : String.valueOf(result) + "\n" + error + "\n" + connectionError;
        error = exception;
        waiter.wake();
    }
    
    public synchronized void onConnectionError(final ConnectionException connectionError) {
        assert result == null && error == null && this.connectionError == null : String.valueOf(result) + "\n" + error + "\n" + this.connectionError;
        // Single-user requests treat a lost connection as an ordinary failure passed to failWith;
        // for all other requests it is rethrown from processOutcome.
        if (request.isSingleUser()) {
            error = connectionError;
        }
        else {
            this.connectionError = connectionError;
        }
        waiter.wake();
    }
    
    public void clear() throws ConnectionException, InterruptedException {
        // Polls every 50 ms until an outcome exists; a connection error escapes as
        // ConnectionException, and an interrupt during the sleep escapes as InterruptedException.
        while (!processOutcome()) {
            Thread.sleep(50L);
        }
    }
    
    public boolean processOutcome() throws ConnectionException {
        // Returns false while nothing has arrived, which lets callers keep polling.
        if (error == null && connectionError == null && result == null) {
            return false;
        }
        // A connection error takes precedence and is thrown at the end; otherwise a result
        // commits, and an error gets type-specific handling before failWith.
        if (connectionError == null) {
            if (result != null) {
                request.finishCommit(result);
            }
            else {
                if (error instanceof BadStampsException) {
                    final BadStampsException bse = (BadStampsException)error;
                    PendingOperation.log.warn("Needed hint from missed approval for {}", request);
                    // Bad stamps are applied as hints and recorded before the request fails: stored
                    // as cached, then stored uncached, which asks the owner's stamps anew (an
                    // approval was missed).
                    waiter.applyHint(request.getElementKey(), bse.getBadElements(), true);
                    AppContext.getSession().getStampStore().storeStamps(request.getElementKey(), bse.getBadElements(), false);
                }
                else if (error instanceof ElementAlreadyExistingException) {
                    final ElementAlreadyExistingException eaee = (ElementAlreadyExistingException)error;
                    // An already existing element is reported to the key factory before the
                    // request fails.
                    AppContext.getSession().getKeyFactory().onElementExists(eaee);
                }
                else if (error instanceof BadMachineStampException) {
                    final BadMachineStampException bmsee = (BadMachineStampException)error;
                    AppContext.getSession().getKeyFactory().onBadMachineStamp(bmsee);
                }
                request.failWith(error);
            }
            return true;
        }
        // The request is neither committed nor failed on this path, so it stays open for the
        // caller.
        throw connectionError;
    }
    
    static {
        log = LoggerFactory.getLogger(PendingOperation.class);
    }
}
