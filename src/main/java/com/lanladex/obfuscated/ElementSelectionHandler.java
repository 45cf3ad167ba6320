/*
 * Reacts to each element made available inside a transaction: the selector's lock mode makes the
 * element an extra target, a locked key or neither, and the selector then picks which children to
 * visit. Failures go to the job or its transaction, and the job's pending count drops after every
 * call.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

/**
 * Classifies an element as target or lock and passes on to its children.
 */
class ElementSelectionHandler implements CycleListener
{

    final TransactionJob owner;
    private final AbstractElementHandler selector;

    ElementSelectionHandler(TransactionJob transactionJob, AbstractElementHandler selector)
    {
        super();
        owner = transactionJob;
        this.selector = selector;
    }

    public void elementAvailable(ElementCacheEntry entry)
    {
        // Runs only inside a transaction and before the owner's final target set exists.
        assert TransactionMonitor.isInTransaction();
        assert owner.targets == null;
        try
        {
            try
            {
                Element2 sb = entry.getElement();
                TargetLockMode mode = selector.getLockMode(sb);

                boolean forced = mode == TargetLockMode.TARGET;

                // An element no step needs as a target, with no request pending, is released from
                // the transaction.
                if (entry.setForced(forced))
                {
                    owner.factory.releaseEntry(owner.transaction, entry);
                }
                if (forced)
                {
                    // Cycle checking runs only when add returns true, so an entry already
                    // collected is not checked again.
                    if (owner.extraTargets.add(entry))
                    {
                        owner.checkCycle(sb);
                    }
                }
                else if (mode == TargetLockMode.LOCK)
                {
                    owner.lockKey(sb.getKey());
                }
                // check if we want to examine the children
                owner.applyToAll(selector, selector.handleElement(sb, false));
            }
            catch (ElementException e)
            {
                // Gives the selector the chance to translate the failure; an ElementException it
                // throws reaches the outer catch and fails the job.
                selector.rethrow(e);
            }
        }
        catch (ElementException e)
        {
            owner.fail(e);
        }
        catch (AssertionError e)
        {
            owner.transaction.handleFailure(e);
        }
        catch (RuntimeException e)
        {
            owner.transaction.handleFailure(e);
        }
        finally
        {
            // Decremented on every path, including failures, so the owner's count of outstanding
            // elements still drops.
            owner.pendingCount--;
        }
    }
}
