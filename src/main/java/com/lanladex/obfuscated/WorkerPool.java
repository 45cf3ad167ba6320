/*
 * Runs up to a computed number of Worker objects, one per submitted Fragment, for an UploadJob. It
 * counts pending and completed items, failures, skips and aborts. Workers report their completion
 * or abort through callbacks, which are queued as tasks on the executor instead of being handled
 * on the calling thread. The pool's size is capped by a buffer budget, the current incoming
 * traffic, free memory and progress. checkDeadline either keeps workers alive by resetting their
 * retries or, once its deadline has passed, aborts them all.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.data.NodeId;
import com.lanladex.common.exception.NotConnectedToNetworkException;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkerPool {
    private static final Logger log = LoggerFactory.getLogger(WorkerPool.class);

    /**
     * 10 MiB when AppFlags.disabled, otherwise 100 MiB; computeMaxWorkers divides this by the
     * fragment size.
     */
    private final static int MAX_BUFFER_BYTES =
            (int) (AppFlags.disabled
                    ? 10 * 1024 * 1024L
                    : 100 * 1024 * 1024L);

    private final RequestSender context;

    /**
     * Raw list of Worker. Adding workers, aborting them and resetting their retries all
     * synchronize on the list itself.
     */
    ArrayList workers;
    UploadJob executor;

    EndpointSet pendingItems;
    EndpointSet completedItems;

    int priorityCount;
    int skippedCount;
    int retryCount;
    int failureCount;

    private final HeaderedMessage config;
    private long deadline;
    /**
     * The initial size of pendingItems plus the totalItems argument.
     */
    private final int totalItems;

    int abortedCount;
    private int abortCount;
    private boolean canRetry;

    private final int minSize;

    /**
     * completedItems starts as a clone of pendingItems, so items pending at construction already
     * count as progress. Example: 5 pending items and totalItems 15 give 20 in total and a
     * progress of 25.
     */
    public WorkerPool(
            EndpointSet pendingItems,
            int totalItems,
            int minSize,
            RequestSender context,
            UploadJob executor) {

        this.minSize = minSize;
        this.context = context;
        this.executor = executor;

        this.canRetry = true;
        this.config = executor.getOwner();
        this.workers = new ArrayList();
        this.pendingItems = pendingItems;
        this.totalItems = this.pendingItems.size() + totalItems;
        this.completedItems = this.pendingItems.clone();
        this.priorityCount = 0;
        this.deadline = 0;
        this.failureCount = this.retryCount = this.skippedCount = 0;
    }

    
    public RequestSender getContext() {
        
        return context;
    }

    
    public boolean isEmpty() {
        
        return workers.isEmpty();
    }

    
    /**
     * The first call sets a deadline 500 ms ahead. Because the deadline is set only while it is 0,
     * it stays fixed after that: calls before it reset retries, and any call after it aborts every
     * worker.
     */
    public void checkDeadline() {
        long current = Clock.now();

        if (deadline == 0) {
            deadline = current + 500;
        }

        // set deadline to receive data:
        if (current <= deadline) {
            synchronized (workers) {
                for (Object worker : workers) {
                    ((Worker) worker).resetRetries();
                }
            }
        } else {
            // timeout reached: abort all workers
            abort();
        }
    }

    public void abort() {
        synchronized (workers) {
            for (Object worker : workers) {
                ((Worker) worker).abort();
            }
            workers.clear();
        }
    }

    /**
     * Counts the abort and queues an AbortEvent2 for the executor to process.
     */
    public void onWorkerAborted(Worker worker, boolean failed) {
        abortCount++;
        log.debug("Worker aborted: {}", worker);
        executor.enqueueTask(new AbortEvent2(this, worker, failed));
    }

    /**
     * Acts only from 8 failures upward; after that, new workers are created with canRetry false.
     */
    final void fallbackAll() {
        if (failureCount >= 8) {
            for (Object worker1 : workers) {
                ((Worker) worker1).fallback();
            }
            canRetry = false;
        }
    }

    public void onWorkerCompleted(
            Worker worker,
            boolean accepted,
            NodeId owner) {

        assert (worker != null);
        // The owner may be null only when the worker's result was accepted.
        assert (owner != null || accepted);

        log.debug("Worker completed: {}", worker);
        executor.enqueueTask(new RemoveFromCacheTask(this, worker, accepted, owner));
    }

    public void submit(Fragment block, boolean isSeeding) {
        // A worker starts only if the fragment was newly added to pendingItems, or if its id is
        // below minSize. Otherwise it is counted in abortedCount and disposed.
        if (pendingItems.tryAdd(block) || block.getFragmentId() < minSize) {
            try {
                for (Object worker : workers) {
                    // With assertions enabled, this checks that no existing worker handles the
                    // same fragment in the same direction.
                    assert (((Worker) worker).getItem().getFragmentId()
                                    != block.getFragmentId()
                            || isSeeding != ((Worker) worker).isUpload());
                }

                Worker workerAction = new Worker(block, this, isSeeding, canRetry);

                // count seeding workers:
                if (isSeeding) {
                    priorityCount++;
                }

                synchronized (workers) {
                    workers.add(workerAction);
                }
            } catch (NotConnectedToNetworkException ex) {
                // Failures to connect are counted toward fallbackAll and isFailing before the
                // exception is rethrown.
                failureCount++;
                throw ex;
            }
        } else {
            abortedCount++;
            block.dispose();
        }
    }

    public HashKey getHashKey() {
        return config.getHashKey();
    }

    
    public int getWorkerCount() {
        return workers.size();
    }

    
    public boolean hasCapacity() {
        // max number of workers:
        return workers.size() < computeMaxWorkers();
    }

    // limit number of workers by buffer size and download bandwidth
    private int computeMaxWorkers() {

        int downbr = DataApplication.getCurrentFrontend()
                .getSource().getStatistics().getTrafficMonitor().getCurIn();
        int chunkSize = config.getFragmentation().getFragmentSize();

        // Example: a 1 MiB fragment size and a getCurIn value of 2,000,000 give min(min(100, 40),
        // 7 × 2,000,000 / 1,048,576 = 13) = 13. The floor of 2 applies when traffic is very low.
        int max =
                Math.max(
                        2,
                        Math.min(
                                Math.min(MAX_BUFFER_BYTES / chunkSize, 40),
                                // don't try to saturate more than 7 secs.:
                                7 * downbr / chunkSize));

        int progress = getProgress();

        // Above 95 percent progress, no more than 10 workers run.
        if (progress > 95) {
            max = Math.min(max, 10);
        }
        return max;
    }

    
    public boolean isFailing() {
        // More than 12 connection failures counted in submit.
        return failureCount > 12;
    }

    
    public boolean isReady() {
        // An empty pool is always ready, so at least one worker can start whatever the memory and
        // capacity checks say.
        if (getWorkerCount() == 0) {
            return true;
        }

        return hasCapacity() && hasBudget();
    }

    private boolean hasBudget() {
        // Requires free memory for three fragments.
        return Utils.hasFreeMemory(config.getFragmentation().getFragmentSize() * 3);
    }

    
    public int getProgress() {
        // Integer percentage; no progress when there are no items at all.
        return totalItems == 0 ? 0 : 100 * completedItems.size() / totalItems;
    }

    
    public final boolean isComplete() {
        // True at once when totalItems is 0.
        return completedItems.size() >= totalItems;
    }

    public int getRemaining() {
        return totalItems - completedItems.size();
    }

    
    public int getAbortedCount() {
        return abortedCount;
    }

    
    public final boolean isActive() {
        return !isComplete();
    }
}
