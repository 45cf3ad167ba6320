package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Collects the results of the tasks run on the data nodes of a file and
 * submits a follow-up transaction once all of them are done.
 */
public class MultiTaskRunner implements TransactionListener, Runnable
{
    /**
     * the file in its current state (not nec. the version for which we have the taks)
     */
    FileElement element;

    /**
     * Holds the file's revision keys taken at construction. Completion compares the sum of the
     * three result lists against its size, so each task must report exactly once.
     */
    private Set pending;

    private ArrayList succeeded;

    ArrayList failed;
    
    private ArrayList errored;

    public MultiTaskRunner(FileElement element)
    {
        this.element = element;
        succeeded = new ArrayList();
        failed = new ArrayList();
        errored = new ArrayList();
        pending = element.getRevisionKeys(true);
    }

    /**
     * Starts a task on every data node; results come back through onTaskDone or onTaskError,
     * possibly on other threads.
     */
    public void startAll()
    {

        Iterator next = pending.iterator();
        while(next.hasNext())
        {
            DataNode dat = (DataNode) next.next();
            dat.applyKeys(this, element.getFullKey());
        }
    }

    public synchronized void onTaskDone(DataNode key, boolean result)
    {
        if(result)
        {
            succeeded.add(key);
        }
        else
            failed.add(key);

        checkFinished();

    }

    public synchronized void onTaskError(DataNode key, Exception x)
    {
		errored.add(key);
        checkFinished();
    }

    /**
     * Once every task has reported, run is handed to the scheduler rather than run in the
     * reporting thread.
     */
    private synchronized void checkFinished()
    {
        if(isFinished())
            TaskScheduler.instance.scheduleLater(this);
    }

    /**
     * Subclasses can use this to finish tasks
     *
     */
    protected void notifyFinished()
    {

    }

    public final boolean isFinished()
    {
        // Duplicate reports from one node would reach the count early, so an extra report could
        // also pass it.
        if (succeeded.size()+failed.size()+errored.size() == pending.size())
            return true;
        else return false;
    }

    public void onSuccess(AbstractTransaction transaction)
    {
        notifyFinished();
    }

    public void onFailure(AbstractTransaction transaction, TransactionExecutionException e)
    {
        notifyFinished();
    }

    /**
     * Runs once all tasks are done and submits a follow-up transaction if needed.
     */
    public void run()
    {
        // The file is reloaded because it may have changed while the tasks ran.
        AbstractTransaction assign = null;
        try
        {
            // reload throws NotLoggedInException undeclared; this lets it be caught
            if (false) {
                throw (NotLoggedInException) null;
            }
            element = (FileElement) element.reload();
            if (failed.size() > 0 || element.isContentsCheckNeeded())
            {
                // If every node failed and the file still exists, the whole element key is
                // resubmitted; otherwise a message goes out for only the failed nodes. Errored
                // nodes lead to neither.
                if(failed.size() >= pending.size())
                {
                    if(!element.isDeleted())
                    {
                        assign = new AbortableTransaction(this, element.getView(), new ElementKey[] { element.getKey() }, null);
                    }
                }
                else
                    assign = new Message218(element, failed);

            }
        } catch (NotLoggedInException e)
        {
            // do nothing
        } catch (ElementException e)
        {
            // do nothing
        } finally
        {
            // Without a transaction subclasses are told now; otherwise notifyFinished runs on the
            // transaction's completion or failure callback.
            if(assign == null)
                notifyFinished();
            else
            {
                assign.setListener(this);
                assign.submit();

            }
        }
    }
}
