/*
 * Walks a user's element tree asynchronously and reports the items, links, comments and problems
 * it finds to a SearchListener. enqueue asks the stamp store to load the account's revision.
 * onStep records that revision and schedules run, which hands this task to the transactional cache
 * under the user's key. Folders fan out to their decryptable children through a throttled queue,
 * and other elements are reported and their child keys loaded. pendingCount tracks outstanding
 * loads and activeCount tracks folder expansions. When both reach zero, waiters on this object are
 * woken and the listener is told the walk has finished.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNotYetArrivedException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 
 * Class that indexes data for searches
 * 
 * 
 */
public class IndexingTask extends AbstractVisitor implements ProgressListener6, ItemChangeListener,
        Runnable {

    private static final Logger log = LoggerFactory.getLogger(IndexingTask.class);          
    
    /**
     * The queue is static, so its limit of 500 and its abort state are shared by every
     * IndexingTask; aborting one task aborts the queue for all of them.
     */
    private static final ThrottledTaskQueue taskQueue = new ThrottledTaskQueue(500);
    
    private SearchListener listener;
    
    private ElementKey user;
    
    private AtomicInteger pendingCount;
    private AtomicInteger activeCount;
    /**
     * Starts at -1 until onStep stores a revision, so the first enqueue requests a load unless
     * getUsage returns -1.
     */
    private int generation;
    private boolean aborted;
    
    public IndexingTask(SearchListener listener, ElementKey user) {
        this.listener = listener;        
        this.user = user;
        pendingCount = new AtomicInteger();
        activeCount = new AtomicInteger();
        generation = -1;
        aborted = false;
    }
    

    
    public void enqueue() {           
        // While loads are outstanding, a further enqueue does nothing and the running pass signals
        // completion itself.
        if (!isRunning()) { 
            synchronized (this) {
                // An unchanged version tracker generation means the last run is still current, so
                // only completion is signalled. The generation is the account's revision that
                // requestLoad hands to onStep (getUsage), not its newest element stamp.
                if (AppContext.getSession().getStampStore().getUsage(user) == generation) {
                    // generation has not changed, we are already done.
                    checkFinished();                
                } else {
                // Both counters are raised before requestLoad, so isRunning already reports true
                // by the time the load is requested.
                taskQueue.incrementPending();
                pendingCount.incrementAndGet();
                
                AppContext.getSession().getStampStore().requestLoad(user, this);
                }
            }
        }
    }

    
    public void onUpdate() {
        onStep(0);
    }

    public void abort() {
        aborted = true;
        taskQueue.abort();
    }
    
    public void onStep(int generation) {
        this.generation = generation;        
        // run is not called inline; it is scheduled with a jittered delay bounded by 0 and 5000.
        TaskScheduler.instance.scheduleJittered(0, 5000, this);
    }

    public void run() {
        AppContext.getSession().getTransactionalCache().setEntry(null, new KeyKey(user), this);
        checkFinished();
    }

    void process(BaseElement item) {
        // After abort, elements that still arrive are dropped here, but onElementProcessed still
        // calls finishTask so the counters drain.
        if (aborted) {
            return;
        }
        try {
            // Blocks until the sync service grants a turn; on interrupt the flag is restored and
            // processing continues.
            AppContext.getSession().getSyncService().awaitTurn();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // Folders are expanded through enqueueItem and are not themselves reported to the
        // listener.
        if (item instanceof FolderElement) {
            // need to load folder children
            enqueueItem(item);
            checkFinished();
        } else {
            try{
                // need to notify the item listener
                notifyItem(item);
                
                if (item instanceof BaseElement) {
                    pendingCount.incrementAndGet();
                    // Each loadInfo counts one pending load, which the callback later releases
                    // through finishTask.
                    item.loadInfo(item.getEntryStore(), this);
                }
                
                enqueueLinks(item);
            } catch (NotLoggedInException nle){
                // user is logged out!
                log.info("Cancelling indexing due to user logout; userkey:" + user.toString() + "; number of postponed tasks:" + taskQueue.getQueueSize());
                // A logout stops the whole walk: later process calls return early and the shared
                // queue is aborted.
                abort();
            }
            checkFinished();
        }
    }

    public void enqueueLinks(BaseElement item) {
        if (item.getChildKeys() != null) {
            for (ElementKey key : item.getChildKeys()) {
                // Each child load adds one to the shared queue and one to pendingCount; finishTask
                // in onElementProcessed or onElementFailed releases both.
                taskQueue.incrementPending();
                pendingCount.incrementAndGet();
                item.getOwner().loadChild(item, item.getContext(), key, this);
            }
        }
    }

    void enqueueItem(BaseElement item) {       
        // Locking taskQueue makes the over-limit check and the choice between postponing and
        // indexing atomic with respect to other enqueueItem calls.
        synchronized (taskQueue) {
            // activeCount is raised here and lowered only at the end of indexChildren, which keeps
            // isRunning true while a postponed expansion waits in the queue.
            activeCount.incrementAndGet();
            if (taskQueue.isOverLimit()) {
                // the queue is over its limit, so postpone the operation until other tasks have completed
                taskQueue.enqueue(new IndexChildrenRunnable(this, item));
            } else {
                indexChildren(item);
            }
        }
    }

    void indexChildren(BaseElement item) {        
        // Only keys of the GROUP_D type code are listed, and only those the item can decrypt are
        // loaded; the rest are skipped silently.
        for (ElementKey key : (List<ElementKey>) item.getKeySet().getKeys(false, ElementTypeCodes.GROUP_D)) {
            if (item.isDecryptable(key)) {
                taskQueue.incrementPending();
                pendingCount.incrementAndGet();
                item.getOwner().loadChild(item, item.getContext(), key, this);
            }
        }
        // The decrement happens after the child loads are counted. For a folder with 3 decryptable
        // children, pendingCount rises by 3 before activeCount drops from 1 to 0, so checkFinished
        // here does not report completion.
        activeCount.decrementAndGet();
        checkFinished();
    }

    private void notifyLinks(BaseElement elementInfo) {
        if (elementInfo.getPageCache() != null) {
            ElementRecord2[] records = elementInfo.getPageCache().getElements();
            for (int i = 0; i < records.length; i++) {
                listener.notifyFoundLink(records[i], elementInfo);
            }
        }
    }
    
    private void notifyItem(BaseElement elementInfo) throws NotLoggedInException {        
        listener.notifyFoundItem(elementInfo);        
    }

    void checkFinished() {
        // This can fire more than once per walk: it fires each time both counters are zero.
        if (!isRunning()) {            
            synchronized (this) {
                // Wakes any threads waiting on this task's monitor.
                notifyAll();
            }
            listener.notifyFinished();
        }
    }

    public boolean isRunning() {
        return pendingCount.get() > 0 || activeCount.get() > 0;
    }

    @Override
    public void onElementSkipped(Element2 container) {

    }

    @Override
    public void onElementProcessed(Element2 elem) {
        // Elements of type 23 are treated as comments and reported with their view. An
        // ElementException while reading the view is dropped, and the element still counts as
        // finished.
        if (elem.getElementType() == 23) {
            try {
                CommentElement comment = (CommentElement) elem;
                listener.notifyFoundComment(comment.getView(), comment);
            } catch (ElementException e) {

            }
        } else {
            process((BaseElement) elem);
        }
        // This runs after processing, including when process returned early because of an abort.
        finishTask();
    }

    void finishTask() {
        pendingCount.decrementAndGet();
        taskQueue.release();
        checkFinished();
    }

    @Override
    public void onElementFailed(ElementException e) {
        // Not-yet-arrived elements are expected never to reach this callback; when assertions are
        // enabled, such an exception fails here.
        assert (!(e instanceof ElementNotYetArrivedException));
        listener.notifyProblem(e);
        finishTask();
    }

    public void onItemChanged(BaseElement info, boolean finished) {
    }
    
    public void onItemToggled(BaseElement info, boolean visible) {
        enqueueItem(info);
        notifyLinks(info);
        // This closes the pending load that produced the item. enqueueItem has already raised
        // activeCount, so the task never appears finished in between.
        pendingCount.decrementAndGet();
        checkFinished();
    }

    public void onItemRemoved(BaseElement info) {
        onItemToggled(info, false);
    }
}
