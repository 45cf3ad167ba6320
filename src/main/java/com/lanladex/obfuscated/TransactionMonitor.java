package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;
import com.lanladex.rmi.exception.ConnectionException;

import java.util.Iterator;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.SneakyThrows;

/**
 * The transaction thread ("TP Monitor"): runs the scheduled transactions one after the other, each
 * first on the local caches and then on the server, and runs the tasks queued for it in between,
 * among them the processing of element requests. Transactions
 * that come with a recorded state (restored ones) first wait until the elements they need are
 * loaded, then replay that state.
 */
public class TransactionMonitor implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(TransactionMonitor.class);

    /** The number of waiting transactions that counts as full load (100 per cent). */
    private static final int LOAD_LIMIT = 7;

    /** The thread running the monitor, null before start. */
    private static volatile Thread monitorThread;

    private final StampStore stampStore;

    private final ElementCache2 elementCache;

    final TransactionalElementCache cache;

    private final EventManager eventManager;

    /** True when the metadata stores were wiped before this start, so they started empty. */
    private final boolean fullReset;

    /** Transactions and tasks not yet run, in the order they run. */
    private final LinkedList pending = new LinkedList();

    /** Set by wake() and cleared by the waiter that consumes it. */
    private boolean woken;

    /** The transaction the thread runs now, locally and then on the server; null between them. */
    private volatile AbstractTransaction current;

    public TransactionMonitor(StampStore stampStore, ElementCache2 elementCache, TransactionalElementCache cache,
            EventManager eventManager, boolean fullReset) {
        this.stampStore = stampStore;
        this.elementCache = elementCache;
        this.cache = cache;
        this.eventManager = eventManager;
        this.fullReset = fullReset;
    }

    public synchronized void start() {
        assert monitorThread == null;
        if (fullReset) {
            log.info("metadata stores were reset, elements are loaded anew");
        }
        Thread thread = new Thread(this, "TP Monitor");
        thread.setDaemon(true);
        monitorThread = thread;
        thread.start();
    }

    /**
     * Sets the priority of the transaction thread (a forced delete waited for raises it to
     * Thread.MAX_PRIORITY); before start there is no thread to set it on.
     */
    public void setPriority(int priority) {
        Thread thread = monitorThread;
        if (thread != null) {
            thread.setPriority(priority);
        }
    }

    /**
     * True when called on the transaction thread.
     */
    public static boolean isInTransaction() {
        return Thread.currentThread() == monitorThread;
    }

    /**
     * Queues the transaction behind those already scheduled.
     */
    public synchronized void schedule(AbstractTransaction transaction) throws InterruptedException {
        pending.addLast(transaction);
        notifyAll();
    }

    /**
     * Queues the transaction ahead of everything not yet started.
     */
    public synchronized void scheduleNow(AbstractTransaction transaction) {
        pending.addFirst(transaction);
        notifyAll();
    }

    public synchronized void enqueue(Runnable task) {
        pending.addLast(task);
        notifyAll();
    }

    /**
     * The request's element is processed on the transaction thread, against the element cache.
     */
    public void scheduleProcessing(final ElementRequest request) {
        enqueue(new Runnable() {
            public void run() {
                request.process(elementCache);
            }
        });
    }

    /**
     * The result of the finished request is dispatched as an event on the transaction thread; a
     * request a sign-out disposed of (PageLoader.clearAll) tells its waiters, but its element
     * belongs to the session that ended, and its event is dropped.
     */
    public void requestFinished(final ElementRequest request) {
        Runnable dispatch = new Runnable() {
            public void run() {
                ElementEvent event = request.buildResult();
                if (!request.isDisposed()) {
                    eventManager.dispatch(event);
                }
            }
        };
        if (isInTransaction()) {
            dispatch.run();
        } else {
            enqueue(dispatch);
        }
    }

    public AbstractTransaction getCurrentTransaction() {
        return current;
    }

    public synchronized int getPendingTransactionCount() {
        int count = 0;
        for (Iterator i = pending.iterator(); i.hasNext();) {
            if (i.next() instanceof AbstractTransaction) {
                count++;
            }
        }
        return count;
    }

    /**
     * Blocks while the number of transactions not yet run is at or above the level; background
     * tasks call it before each step so they do not flood the queue.
     */
    public synchronized void checkAlive(int level) throws InterruptedException {
        while (getPendingTransactionCount() >= level) {
            wait();
        }
    }

    /**
     * Blocks until the load is at most full (LOAD_LIMIT transactions waiting).
     */
    public void awaitTurn() throws InterruptedException {
        checkAlive(LOAD_LIMIT + 1);
    }

    /**
     * The transactions waiting, in per cent of LOAD_LIMIT.
     */
    public int getLoadPercent() {
        return getPendingTransactionCount() * 100 / LOAD_LIMIT;
    }

    /**
     * Blocks until every scheduled transaction has run.
     */
    public synchronized void waitForCompletion() throws InterruptedException {
        while (current != null || getPendingTransactionCount() > 0) {
            wait();
        }
    }

    /**
     * What the queue is busy with, shown while a task waits for room in the local cache; null when
     * no transaction is waiting.
     */
    public String getStatusMessage() {
        int count = getPendingTransactionCount();
        return count == 0 ? null : count + " transactions pending";
    }

    /**
     * Wakes the transaction thread waiting for elements or for a server answer.
     */
    public synchronized void wake() {
        woken = true;
        notifyAll();
    }

    /**
     * Stores the stamps the server reported for the element, so the next attempt uses them.
     */
    public void applyHint(ElementKey elementKey, ElementStampTupel[] stamps, boolean cached) {
        stampStore.storeStamps(elementKey, stamps, cached);
    }

    /**
     * Runs the task on a thread of its own and returns once it has ended.
     */
    public void waitFor(Runnable task) {
        Thread worker = new Thread(task, "TransactionMonitor task");
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void run() {
        while (true) {
            Object next;
            synchronized (this) {
                while (pending.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        log.info("transaction monitor stopped");
                        return;
                    }
                }
                next = pending.removeFirst();
                if (next instanceof AbstractTransaction) {
                    current = (AbstractTransaction) next;
                }
            }
            try {
                if (next instanceof AbstractTransaction) {
                    process(current);
                } else {
                    ((Runnable) next).run();
                }
            } catch (InterruptedException e) {
                log.info("transaction monitor stopped");
                return;
            } catch (Throwable t) {
                log.error("failure on the transaction thread", t);
            } finally {
                synchronized (this) {
                    current = null;
                    // wakes the tasks held back by checkAlive and waitForCompletion
                    notifyAll();
                }
            }
        }
    }

    private void process(AbstractTransaction transaction) throws InterruptedException {
        try {
            if (transaction.getState() == null) {
                // its elements are fetched first (tryRun starts the fetch and tells when they are in)
                while (!transaction.tryRun()) {
                    awaitWake();
                }
                transaction.execute();
            } else {
                TransactionWaiter waiter = new TransactionWaiter(this, transaction);
                while (!waiter.isReady()) {
                    awaitWake();
                }
                waiter.getResult();
            }
        } catch (InterruptedException e) {
            throw e;
        } catch (Throwable t) {
            // the transaction has recorded its failure itself
            return;
        }
        PendingOperation operation = new PendingOperation(this, transaction);
        try {
            transaction.executeWithContext(AppContext.getSession().getDispatcher(), operation);
            while (!operation.processOutcome()) {
                awaitWake();
            }
        } catch (ConnectionException e) {
            transaction.failWith(e);
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            transaction.failWith(e);
        }
    }

    /**
     * Waits for wake() or for one queued task run (element requests are processed by them, and
     * their callbacks count a waiting transaction's elements in without waking it), after which
     * the caller checks again.
     */
    private void awaitWake() throws InterruptedException {
        synchronized (this) {
            if (woken) {
                woken = false;
                return;
            }
        }
        runQueuedTask(0);
    }

    /**
     * Runs the first queued task on the calling (transaction) thread, or waits up to the timeout
     * (0: without limit) for a task or a wake().
     */
    @SneakyThrows
    public void runQueuedTask(long timeout) {
        Runnable task;
        synchronized (this) {
            task = takeTask();
            if (task == null) {
                // awaitWake's wait without limit does not wait through a wake() since it looked; a
                // wait with a limit does, so a caller waiting for an answer does not spin
                if (timeout > 0 || !woken) {
                    wait(timeout);
                }
                return;
            }
        }
        try {
            task.run();
        } catch (RuntimeException e) {
            log.error("failure on the transaction thread", e);
        }
    }

    /**
     * Removes and returns the first queued task that is not a transaction, or null.
     */
    private Runnable takeTask() {
        for (Iterator i = pending.iterator(); i.hasNext();) {
            Object next = i.next();
            if (next instanceof Runnable) {
                i.remove();
                return (Runnable) next;
            }
        }
        return null;
    }
}
